/*
 * Cache loader that decodes a file into a bitmap passed as the request tag, so no new bitmap is
 * allocated, and it hands the template bitmap along to BitmapHelper.loadBitmap. decodeBitmap wraps
 * the file in a stream obtainer and returns the same tag bitmap once it is filled. releaseBitmap
 * does nothing, so the tag bitmaps stay with whoever supplied them.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.bizo.common.BitmapHelper;

import java.io.File;
import java.io.IOException;

public final class BitmapPoolLoader extends BitmapCache {
    
    private Bitmap template;

    public BitmapPoolLoader(Context context, Bitmap template) {
        super(context, 1);
        this.template = template;
    }

    @Override
    protected final void releaseBitmap(Object tag, Bitmap bitmap) {
        // Do nothing
    }

    @Override
    protected final Bitmap decodeBitmap(File file, Object tag) throws IOException {
        return getBitmap(new FileBitmapStreamObtainer(this, file), tag);
    }
    
    private Bitmap getBitmap(BitmapHelper.BitmapStreamObtainer obtainer, Object tag) throws IOException {
        // The tag must be a Bitmap; any other type throws ClassCastException here, before the try
        // block.
        Bitmap oldBitmap = (Bitmap) tag;

        try {
            BitmapHelper.loadBitmap(obtainer, oldBitmap, template);
            return oldBitmap;
        } catch (Exception e) {
            throw new IOException("BitmapPoolAsyncLoader.getBitmap has failed", e);
        }
    }
}
