/*
 * Background task that decodes a picked image URI into a bitmap under a pixel cap and pairs it
 * with a blank ARGB_8888 bitmap of the same size. Decoding reads the stream twice: the first pass
 * reads only the bounds to choose a sample size, and the second reads the pixels. A bitmap that
 * comes back without a config is converted to ARGB_8888. The outcome is stored in the inherited
 * result as a LoadRequest that carries a TattooPicture, even when decoding fails.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.lovetattoo.R;

import java.io.IOException;
import java.io.InputStream;

public class CreateTattooLoadTask extends BaseLoadingTask {
    protected Uri uri;
    private long maxPixels;

    public CreateTattooLoadTask(Context context, Uri uri) {
        this(context, uri, 691200L);
    }

    private CreateTattooLoadTask(Context context, Uri uri, long maxPixels) {
        super(context, context.getString(R.string.loading_wait));
        this.uri = uri;
        this.maxPixels = maxPixels;
    }

    protected Void loadTattoo(Void... params) {
        Bitmap newBitmap = null;
        Bitmap maskBitmap = null;
        try {
            newBitmap = decodeSampledBitmap();

            if (newBitmap != null) {
                // The second bitmap starts fully transparent. CreateTattooFragment later erases it
                // and draws the photo into it before processing.
                maskBitmap = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
        } catch (IOException e) {
            Log.e("CreateTattooLoadTask", "loading failed", e);
        }
        boolean success = (newBitmap != null);
        // On failure both bitmaps are null, but a TattooPicture is still attached, so consumers
        // must check the request's success flag.
        result = new LoadRequest(true, success, success ? null : "Error while decoding bitmap");
        result.setData(new TattooPicture(newBitmap, maskBitmap, uri, true));

        return null;
    }

    @SuppressLint("NewApi")
    private Bitmap decodeSampledBitmap() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This stops density scaling from resizing the decoded image.
        options.inScaled = false;

        // In this pass the decoder only fills outWidth and outHeight and returns no pixels.
        options.inJustDecodeBounds = true;

        InputStream stream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(stream, null, options);
        stream.close();

        options.inJustDecodeBounds = false;

        // The sample size is chosen from the bounds so that the result stays within maxPixels. The
        // decoder divides each side by it as a power of two; for example, 4 turns 4000×3000 into
        // 1000×750.
        options.inSampleSize = BitmapHelper.getMaxSizeSampleSize(options.outWidth, options.outHeight, maxPixels);

        // A fresh stream is opened because the bounds pass has already read the first one.
        stream = context.getContentResolver().openInputStream(uri);
        Bitmap newBitmap = BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        if (newBitmap != null && newBitmap.getConfig() == null) {
            Log.i("CreateTattooLoadTask", "bitmap config null");

            // Without a config the bitmap is converted to ARGB_8888, in place if possible, else by copying
            boolean newBitmapOk = false;
            // Bitmap.reconfigure is available from API 19.
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    newBitmap.reconfigure(newBitmap.getWidth(), newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    newBitmapOk = true;
                } catch (Throwable e) {
                    Log.i("CreateTattooLoadTask", "bitmap reconfigure failed");
                }
            } else {
                Log.i("CreateTattooLoadTask", "bitmap reconfigure not available");
            }

            if (!newBitmapOk) {
                // The copy replaces the original, which is recycled to free its memory.
                Bitmap oldNewBitmap = newBitmap;
                newBitmap = oldNewBitmap.copy(Bitmap.Config.ARGB_8888, false);
                oldNewBitmap.recycle();
            }
        }

        return newBitmap;
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return loadTattoo((Void[]) arg0);
    }
}
