package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * This class contains a holder which the callback should load its data to, and it
 * also contains the position to which this callback should belong to.
 * This way the callback can check if the holder still has the valid or it references
 * the some other position. This information will allow us to reuse GridViews
 */
final class ThumbLoadCallback implements BitmapCallback {
    private GalleryImageAdapter adapter;
    final ThumbHolder holder;
    private int position;
    ThumbLoadCallback(GalleryImageAdapter adapter, ThumbHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Stale once getView has rebound the holder to another position.
     */
    final boolean isStale() {
        return holder.getPosition() != position;
    }

    /**
     * The same check, exposed through BitmapCallback.
     */
    @Override
    public final boolean isCurrent() {
        return !isStale();
    }

    /**
     * May be called off the UI thread. The staleness check is left to ThumbUiUpdater so it runs on
     * the UI thread, where getView changes the position.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // because the image loading is done on a separate thread,
        // the imageView where we want to set our image may have already been recycled.
        // Take the position where that imageView had to belong to
        // and compare it to the position where it currently belongs to
        adapter.activity.runOnUiThread(new ThumbUiUpdater(this, bitmap));
    }
}
