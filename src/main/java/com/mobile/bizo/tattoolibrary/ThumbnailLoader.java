/*
 * Base for items that produce their own thumbnail. Subclasses implement createThumbnail and call
 * the load helper for a resource, asset or file. Each helper picks the matching decoder and runs a
 * shared two-pass decode that samples the image down toward a 192x192 pixel budget. The decode
 * checks and fills a static cache set through setCache.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public abstract class ThumbnailLoader {
  /**
   * Shared by all loaders. Keyed by the source as text: a resource id, an asset name or a path.
   */
  private static BitmapLruCache bitmapCache;

  /**
   * Pixel budget for one thumbnail, 36,864 pixels.
   */
  private static int targetPixels = 192 * 192;

  public static void setCache(BitmapLruCache cache) {
    bitmapCache = cache;
  }

  private String name;

  public abstract Bitmap createThumbnail(Context context);

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  protected final Bitmap loadFromResource(Context context, int resId) {
    return loadBitmap(context, resId, new ResourceBitmapLoader(this));
  }

  protected final Bitmap loadFromAsset(Context context, String assetName) {
    return loadBitmap(context, assetName, new AssetBitmapLoader(this));
  }

  protected final Bitmap loadFromFile(Context context, File file) {
    return loadBitmap(context, file, new FileBitmapLoader(this));
  }

  private Bitmap loadBitmap(Context context, Object sourceObject, BitmapDecoder bitmapLoader) {
    Bitmap bitmap = null;
    if (bitmapCache != null) {
      // The key is the source's text form, e.g. resource id 42 becomes "42".
      bitmap = (Bitmap) bitmapCache.get(String.valueOf(sourceObject));
    }

    // A cached bitmap that has since been recycled counts as a miss and is decoded again.
    if (bitmap == null || bitmap.isRecycled()) {
      bitmap = null;

      try {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        bitmapLoader.decode(context, sourceObject, options);
        
        // E.g. a 1024x768 image has 786,432 pixels, 21.33 times the budget; its square root 4.62
        // rounds up to the power of two 8, so the decode is 128x96. Images at or under the budget
        // get 1.
        if (options.outWidth > 0 || options.outHeight > 0) {
          float pixels = (float) (options.outWidth * options.outHeight);
          float sampleSizeSquare = pixels / (float) targetPixels;
          double sampleSize = Math.sqrt(sampleSizeSquare);

          options.inSampleSize = Math.max(1, (int) Math.pow(2, Math.ceil(Math.log(sampleSize) / Math.log(2))));
          // inScaled false stops density scaling from changing the sampled size.
          options.inScaled = false;
        }

        options.inJustDecodeBounds = false;

        bitmap = bitmapLoader.decode(context, sourceObject, options);

        // Only successful decodes are cached; a null result is returned uncached and retried next
        // time.
        if (bitmapCache != null && bitmap != null) {
          bitmapCache.put(String.valueOf(sourceObject), bitmap);
        }
      } catch (IOException e) {
        Log.e("Thumbnail", "Error while decoding thumbnail", e);
      }
    }

    return bitmap;
  }
}
