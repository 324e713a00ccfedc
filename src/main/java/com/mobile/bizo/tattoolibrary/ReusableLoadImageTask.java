/*
 * Image load task that decodes into bitmaps allocated beforehand, either a pair given directly or
 * the two bitmaps of a ReusableBitmapBuffer, and can rotate and scale the result in place. A
 * failure while decoding or transforming is reported silently, recycles the buffer's bitmaps if a
 * buffer was given, and falls back to the parent's loadImage. On success the request carries a
 * LoadResult with the reused bitmap, a scaled pair and, for file uris, the source file.
 * reconfigure needs API 19, which isSupported checks.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.lovetattoo.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.acra.ACRA;

public final class ReusableLoadImageTask extends LoadImageTask {

    private Bitmap bitmap;
    private Bitmap tempBitmap;
    /**
     * The transform runs by default; setTransforming(false) keeps the decoded bitmap as it is.
     */
    private boolean transforming = true;
    /**
     * Non-null only when the buffer constructor was used.
     */
    private ReusableBitmapBuffer buffer;
    
    public ReusableLoadImageTask(Uri uri, Context context, Bitmap bitmap, Bitmap tempBitmap) {
        super(uri, context, false);
        this.bitmap = bitmap;
        this.tempBitmap = tempBitmap;

    }
    
    public ReusableLoadImageTask(Uri uri, Context context, ReusableBitmapBuffer buffer) {
        super(uri, context, true);
        this.buffer = buffer;
        this.bitmap = buffer.getOriginal();
        this.tempBitmap = buffer.getScaled();
    }
    
    public final void setTransforming(boolean transforming) {
        this.transforming = transforming;
    }
    
    @Override
    protected final Void loadImage(Void... params) {
        Uri correctedUri = resolveUri(imageUri);
        // A uri that cannot be resolved, or whose bounds cannot be read, ends as a failed request
        // without the fallback.
        if (correctedUri == null) {
            request = createResult(true, false, this.context.getString(R.string.loading_error), null);
            return null;
        }
        if (!isDecodable(this.context, correctedUri)) {
            request = createResult(true, false, this.context.getString(R.string.loading_error), null);
            return null;
        }

        try {
            BitmapHelper.loadBitmap(context, correctedUri, bitmap, tempBitmap);
        } catch (Exception e) {
            return handleLoadError(e, "reusableLoading failed", params);
        }
        
        // result is the same object as this.bitmap, so the transform below changes what is
        // returned.
        Bitmap result = bitmap;
        if (transforming) {
            // rotate and scale the loaded bitmap in place, drawing through tempBitmap
            try {
                Bitmap source = this.bitmap;
                Bitmap temp = this.tempBitmap;
                // temp is reconfigured to the output size and then copied back into source, so the
                // two must have the same allocation size.
                if (source.getAllocationByteCount() != temp.getAllocationByteCount()) {
                    throw new IllegalArgumentException("tempBitmap should have the same size as transformed one");
                }
                RectF bounds = new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight());
                // The matrix starts from the EXIF orientation, and the requested rotation is added
                // after it.
                Matrix matrix = getExifMatrix(this.context, correctedUri);
                if (rotation != null) {
                    matrix.postRotate(rotation.degrees);
                }
                // To reach targetSize exactly, the rotated bounds are measured first and the scale
                // is the ratio: a 400x300 image turned 90 degrees maps to 300x400, so a 600x800
                // target scales by 2 on each axis.
                if (targetSize != null) {
                    matrix.mapRect(bounds);
                    matrix.postScale(targetSize.x / bounds.width(), targetSize.y / bounds.height());
                }
                // Bounds are reset and mapped through the full matrix; after a rotation their left
                // and top can be negative, and the translate below moves them back to the origin.
                bounds.set(0.0f, 0.0f, source.getWidth(), source.getHeight());
                matrix.mapRect(bounds);
                int width = targetSize != null ? targetSize.x : Math.round(bounds.width());
                int height = targetSize != null ? targetSize.y : Math.round(bounds.height());

                // temp takes the output size and is cleared, so pixels left from an earlier image
                // do not show through transparent areas.
                temp.reconfigure(width, height, this.bitmap.getConfig());
                Canvas canvas = new Canvas(temp);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                canvas.translate(-bounds.left, -bounds.top);
                canvas.concat(matrix);
                Rect sourceRect = new Rect(0, 0, source.getWidth(), source.getHeight());
                canvas.drawBitmap(source, sourceRect, new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight()), null);
                canvas.setBitmap(null);

                // The transformed image is copied back into this.bitmap so the returned bitmap
                // holds it; temp keeps a copy of the same pixels.
                this.bitmap.reconfigure(width, height, this.bitmap.getConfig());
                Canvas bitmapCanvas = new Canvas(this.bitmap);
                bitmapCanvas.drawBitmap(temp, new Matrix(), null);
                bitmapCanvas.setBitmap(null);

                if (this.buffer != null) {
                    // The buffer's scaled bitmap is reshaped to the original's size with width and
                    // height swapped: after a 1200x800 result it becomes 800x1200.
                    this.buffer.getScaled().reconfigure(this.buffer.getOriginal().getHeight(), this.buffer.getOriginal().getWidth(), this.buffer.getOriginal().getConfig());
                }
            } catch (Exception e) {
                return handleLoadError(e, "reusableTransforming failed", params);
            }
        }
        
        Log.i("test", "loaded bitmap width=" + result.getWidth() + ", height=" + result.getHeight());
        
        ScaledBitmapPair buffer;
        // A given buffer is always passed on; otherwise a new ScaledBitmapPair is made only when
        // useScaledPair is set.
        if (this.buffer != null) {
            buffer = this.buffer;
        } else {
            buffer = useScaledPair ? new ScaledBitmapPair(result) : null;
        }
        
        // Only file uris report a source file.
        File sourceFile = isFileUri(correctedUri) ? this.imageFile : null;
        
        request = createResult(true, true, null, new LoadResult(result, buffer, sourceFile));
        return null;
    }
    
    /**
     * Both buffer bitmaps are recycled before the fallback, so that buffer cannot be used again;
     * the parent's loadImage then runs with the same params.
     */
    private Void handleLoadError(Exception e, String message, Void... params) {
        ACRA.getErrorReporter().handleSilentException(e);
        Log.e("ReusableLoadImageTask", message, e);

        if (buffer != null) {
            buffer.getOriginal().recycle();
            buffer.getScaled().recycle();
        }
        return super.loadImage(params);           
    }
    
    /**
     * Reads only the image bounds. If the decoder cannot parse the stream it leaves the out fields
     * negative, which gives false; an IOException while opening or closing also gives false.
     */
    public static boolean isDecodable(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            InputStream stream = openInputStream(context, uri);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            
            return options.outHeight >= 0 && options.outWidth >= 0;
        } catch (IOException e) {
            return false;
        }
    }
    
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
