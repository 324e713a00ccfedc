/*
 * Ties a recycled grid row's image view and pooled bitmap, both fixed for the holder's life, to
 * the position it currently shows, which changes on each rebind.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * Row holder of the gallery grid: the thumbnail view, the row's own pooled bitmap (may be null)
 * and the position the row is bound to now.
 */
final class ThumbHolder {
    final GalleryImageView imageView;
    final Bitmap reusableBitmap;
    private int position;

    ThumbHolder(GalleryImageView imageView, Bitmap reusableBitmap, int position) {
        this.imageView = imageView;
        this.reusableBitmap = reusableBitmap;
        this.position = position;
    }

    final int getPosition() {
        return position;
    }

    final void setPosition(int position) {
        this.position = position;
    }
}
