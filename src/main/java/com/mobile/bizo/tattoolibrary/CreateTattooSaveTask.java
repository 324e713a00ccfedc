/*
 * Background task that crops the tattoo bitmap to a normalised area, keeps only the pixels that
 * the mask covers, and writes the result as a PNG to a new tattoo file. The output goes into a
 * caller-supplied reusable bitmap when setOutputBitmap was called and that bitmap can be
 * reconfigured; otherwise a new bitmap is allocated. Only a new allocation is recycled afterwards.
 * The saved file, or null on failure, is stored in the inherited result.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.lovetattoo.R;

import java.io.File;
import java.io.IOException;

public final class CreateTattooSaveTask extends BaseLoadingTask {
    private SaveRequest request;
    /**
     * This is an optional reusable output bitmap. It is never recycled here, so it stays the
     * caller's.
     */
    private Bitmap outputBitmap;

    @Override
    protected final Object doInBackground(Object[] arg0) {
        File fileResult = saveTattoo(request);
        boolean success = fileResult != null;
        result = new LoadRequest(true, success, success ? null : "Error while saving tattoo");
        result.setData(fileResult);

        return null;
    }

    public CreateTattooSaveTask(Context context, SaveRequest request) {
        super(context, context.getString(R.string.save_wait));
        this.request = request;
    }

    public final void setOutputBitmap(Bitmap outputBitmap) {
        this.outputBitmap = outputBitmap;
    }

    private File saveTattoo(SaveRequest req) {
        Bitmap output = null;
        Canvas c = null;
        File dst = null;

        int w = req.bitmap.getWidth();
        int h = req.bitmap.getHeight();

        // The area's fractions are turned into pixels and truncated. For example, area (0.25, 0.1,
        // 0.75, 0.6) on an 800×600 bitmap gives Rect(200, 60, 600, 360).
        Rect srcRect = new Rect((int) (req.area.left * (float) w), (int) (req.area.top * (float) h), (int) (req.area.right * (float) w), (int) (req.area.bottom * (float) h));
        Rect destRect = null;
        Paint p = null;

        // 1. alloc output bitmap
        output = obtainBitmap(srcRect);
        destRect = new Rect(0, 0, output.getWidth(), output.getHeight());

        // 2. paint tattoo into output bitmap
        c = new Canvas(output);
        // Drawing into destRect scales the crop down when a reused bitmap had to be made smaller.
        c.drawBitmap(req.bitmap, srcRect, destRect, null);

        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN multiplies the drawn tattoo's alpha by the mask's alpha, so only the parts the
        // mask covers remain.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(req.mask, srcRect, destRect, p);

        // 3. save bitmap into file
        dst = PhotoRepository.newTattooFile(context);
        try {
            SaveImageTask.saveBitmap(context, output, dst, Bitmap.CompressFormat.PNG, false);
        } catch (IOException e) {
            Log.e("CreateTattooSaveTask", "Failed to save tattoo", e);
            // Any partial file is deleted, and null marks the failure.
            dst.delete();
            dst = null;
        }

        try {
            // The canvas is detached from the bitmap before it may be recycled. Any error from
            // this step is ignored.
            c.setBitmap(null);
        } catch (Throwable t) {
        }

        if (output != outputBitmap) {
            output.recycle();
        }

        return dst;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Bitmap obtainBitmap(Rect cropRect) {
        Bitmap bitmap = null;

        if (outputBitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getAllocationByteCount is the buffer's capacity, which can exceed its current size.
            // At 4 bytes per ARGB_8888 pixel, dividing by 4 gives the most pixels the buffer can
            // hold.
            int byteCount = outputBitmap.getAllocationByteCount();
            int maxPixels = byteCount / 4;

            float imagePixels = cropRect.width() * 1f * cropRect.height();

            // The area ratio is capped at 1 so the crop is never enlarged, and the square root
            // turns it into a per-side scale. For example, a capacity of 250000 pixels and a
            // 1000×1000 crop give sqrt(0.25) = 0.5, so the output is 500×500.
            double scaleFactor = Math.sqrt(Math.min(maxPixels / imagePixels, 1f));

            try {
                outputBitmap.reconfigure((int) (cropRect.width() * scaleFactor), (int) (cropRect.height() * scaleFactor), Bitmap.Config.ARGB_8888);
                bitmap = outputBitmap;
            } catch (IllegalArgumentException e) {
                Log.e("CreateTattooSaveTask", "Failed to use save bitmap", e);
            }
        }

        return bitmap == null ? Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888) : bitmap;
    }
}
