/*
 * Applies a loaded thumbnail on the UI thread, but only if the holder still belongs to the
 * position the bitmap was loaded for. A recycled cell therefore never shows another cell's photo.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

final class ThumbUiUpdater implements Runnable {
    private ThumbLoadCallback callback;
    private Bitmap bitmap;

    ThumbUiUpdater(ThumbLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (!callback.isStale()) {
            callback.holder.imageView.setThumbBitmap(bitmap);
        }
    }
}
