/*
 * Loads a tattoo picture's bitmap, optionally blurs it and attaches it to the picture, either as a
 * background task or through static calls. The fast path decodes into a bitmap taken from the
 * shared memory cache's pool, using a temp bitmap; both come from MainActivity. Otherwise a
 * two-pass BitmapFactory decode samples the image down to fit the screen. The background task
 * always uses reduced quality with blur and stores a LoadRequest carrying the picture and whether
 * loading succeeded.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.lovetattoo.R;

import org.acra.ACRA;

import java.io.IOException;
import java.io.InputStream;

public final class TattooLoadTask extends BaseLoadingTask {
  private BasePicture picture;

  /**
   * Blur radius applied on every load that asks for blur.
   */
  private static float blurRadius = 1F;

  public TattooLoadTask(Context context, BasePicture picture) {
    super(context, context.getString(R.string.loading_wait));
    this.picture = picture;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    // The outcome goes into the inherited result field; the return value is always null.
    boolean success = loadTattooBitmap(context, picture, false, true);
    result = new LoadRequest(true, success, success ? null : "Error while decoding bitmap");
    result.setData(picture);
    return null;
  }

  public static boolean loadTattoo(Context context, BasePicture picture) {
    return loadTattooBitmap(context, picture, false, true);
  }

  public static boolean loadTattooBitmap(Context context, BasePicture picture,
      boolean fullQuality, boolean doBlur) {

    // Fast path: this decodes into a pooled bitmap and runs only when both the memory cache and
    // getTattooTempBitmap() are available. Any exception returns the bitmap to the pool and falls
    // through to a regular decode.
    if (MainActivity.getTattooMemoryCache() != null && MainActivity.getTattooTempBitmap() != null) {
      Bitmap b = (Bitmap) MainActivity.getTattooMemoryCache().obtainPoolItem();

      try {
        BitmapHelper.loadBitmap(new TattooStreamObtainer2(picture, context), b,
            MainActivity.getTattooTempBitmap());
        if (doBlur)
          blurBitmap(context, b, blurRadius);

        // Passes false here, while the regular path below passes true.
        picture.setBitmap(b, false);
        return true;
      }
      catch (Exception ex) {
        MainActivity.getTattooMemoryCache().recyclePoolItem(b);
        // Recycle the bitmap before using regular loading
        ACRA.getErrorReporter().handleSilentException(ex);
        Log.e("TattooLoadTask", "reusableLoading failed", ex);
      }
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    // First pass reads only the image size; no pixels are allocated.
    options.inJustDecodeBounds = true;
    InputStream stream = picture.openStream(context);
    BitmapFactory.decodeStream(stream, null, options);
    // A fresh stream is opened for the second pass because the first one has been consumed.
    close(stream);
    if (fullQuality) {
      options.inSampleSize = 1;
    } else if (options.outWidth > 0 || options.outHeight > 0) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      int minDisplaySize = Math.min(dm.widthPixels, dm.heightPixels);
      float maxSizeRate = 0.67F;
      // The image should fit in a square two thirds of the shorter screen side. E.g. a 1080-pixel
      // side allows 723.6 squared, about 523,600 pixels. A 3000x2000 image has 6,000,000 pixels,
      // ratio 11.46 and square root 3.39, which rounds up to the power of two 4. Images already
      // small enough get 1.
      float maxPixels = (float) Math.pow(minDisplaySize * maxSizeRate, 2);

      float pixels = options.outWidth * options.outHeight;
      float sampleSizeSquare = pixels / maxPixels;
      double sampleSize = Math.sqrt(sampleSizeSquare);

      options.inSampleSize =
          Math.max(1, (int) Math.pow(2, Math.ceil(Math.log(sampleSize) / Math.log(2))));

      Log.i("test", "tattoo width=" + options.outWidth + ", height=" + options.outHeight
          + ", sampleSize=" + options.inSampleSize);
    }
    options.inJustDecodeBounds = false;

    stream = picture.openStream(context);
    // Returns null when decoding fails. blurBitmap skips a null bitmap, the null is still set on
    // the picture, and the method returns false.
    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
    close(stream);
    if (doBlur)
      blurBitmap(context, bitmap, blurRadius);
    picture.setBitmap(bitmap, true);

    return bitmap != null;
  }

  /**
   * The picture gives a null stream when it cannot be opened.
   */
  private static void close(InputStream stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        Log.e("TattooLoadTask", "Closing failed", e);
      }
    }
  }

  /**
   * Blurs the bitmap in place with a RenderScript intrinsic and returns true only when the blurred
   * pixels were copied back. Returns false for a null bitmap, a radius of 0 or less, or a
   * RenderScript failure.
   */
  static boolean blurBitmap(Context context, Bitmap bitmap, float radius) {
    // RenderScript blur is skipped on ARMv5/ARMv6 devices
    String arch = System.getProperty("os.arch");
    boolean isLowArm = arch.startsWith("armv6") || arch.startsWith("armv5");

    if (!(isLowArm) && bitmap != null && radius > 0) {
      RenderScript rs = null;
      try {
        rs = RenderScript.create(context);
        final Allocation input = Allocation.createFromBitmap(rs, bitmap,
            Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        // The result is written into the same bitmap, so callers keep their reference.
        output.copyTo(bitmap);
        return true;
      }
      catch (RSRuntimeException e) {
        Log.e("TattooLoadTask", "Blur failed", e);
      }
      finally {
        // Cleanup errors are swallowed, including when RenderScript creation itself failed.
        try {
          rs.destroy();
        }
        catch (Throwable t) {}
      }
    }
    return false;
  }
}
