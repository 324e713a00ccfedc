/*
 * BitmapCache checks isCurrent before and after a decode; onBitmapLoaded may receive null and runs
 * off the UI thread.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded by BitmapCache, unless it is no longer current.
 */
public interface BitmapCallback {
    boolean isCurrent();

    void onBitmapLoaded(Bitmap bitmap);
}
