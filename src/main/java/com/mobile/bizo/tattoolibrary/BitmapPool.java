/*
 * Pool of bitmaps that all have one size in ARGB_8888: the parent pool calls onAllocatePoolItem
 * whenever it needs a new item, and the constructor can allocate a batch up front.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import com.mobile.bizo.common.AllRecyclableGenericPool;

public final class BitmapPool extends AllRecyclableGenericPool {

    private int width; private int height;
    @Override
    protected final Object onAllocatePoolItem() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public BitmapPool(int width, int height) {
        this(width, height, 0);
    }

    public BitmapPool(int width, int height, int batchCount) {
        super(0);
        this.width = width;
        this.height = height;
        // Width and height are assigned before the batch allocation because onAllocatePoolItem
        // reads them.
        if (batchCount > 0) {
            this.batchAllocatePoolItems(batchCount);
        }
    }
    
    public final int getByteSize() {
        // ARGB_8888 takes 4 bytes per pixel, so shifting left by 2 multiplies by 4: a 100x50 item
        // takes 20000 bytes.
        return width * height << 2;
    }
}
