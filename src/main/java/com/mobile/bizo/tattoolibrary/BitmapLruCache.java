/*
 * LRU cache of bitmaps keyed by string. Its capacity is counted in bytes because sizeOf reports
 * each bitmap's memory use, and bitmaps leaving the cache are recycled.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {

    @Override
    protected final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // recycle the removed bitmap unless it was replaced by itself
        synchronized (this) {
            // Putting the same bitmap again under its key calls this with old == new, and
            // recycling it then would destroy a bitmap that is still cached.
            if (newValue != oldValue)
                oldValue.recycle();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected final int sizeOf(String key, Bitmap value) {
        // From KitKat the allocation size is used, from HONEYCOMB_MR1 the byte count, and
        // otherwise row bytes times height. The maxSize given to the constructor must be in the
        // same unit.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? value
                .getAllocationByteCount() : Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? value.getByteCount()
                : value.getRowBytes() * value.getHeight();
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
