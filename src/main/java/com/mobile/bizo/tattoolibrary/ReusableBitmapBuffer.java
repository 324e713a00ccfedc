/*
 * ScaledBitmapPair that keeps two long-lived ARGB_8888 bitmaps and reshapes them in place with
 * reconfigure, so none are allocated for each image. recycle does nothing, so both bitmaps outlive
 * each load.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

public final class ReusableBitmapBuffer extends ScaledBitmapPair {

    public ReusableBitmapBuffer(int width, int height) {
        // The original bitmap is 1024 << 1 = 2048 pixels wide and height pixels tall.
        super(createBitmap(1024 << 1, height));
    }

    @TargetApi(19)
    @Override
    public final Bitmap findMatching(int width, int height, Bitmap source) {
        // Returns whichever of the two bitmaps is not the source, so the source is not handed back
        // as its own target. reconfigure needs API 19 and works only within the bitmap's existing
        // allocation.
        Bitmap matching = getScaled() != source ? getScaled() : getOriginal();
        
        if (matching.getWidth() != width || matching.getHeight() != height) {
            matching.reconfigure(width, height, matching.getConfig());
        }
        return matching;     
    }
    
    @Override
    protected final Bitmap createScaled(Bitmap original, int maxWidth, int maxHeight) {
        return createBitmap(maxWidth, maxHeight);
    }
    
    private static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    
    @Override
    public final void recycle() {}

}
