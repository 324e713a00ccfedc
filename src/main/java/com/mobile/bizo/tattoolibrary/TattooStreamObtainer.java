/*
 * Gives BitmapHelper the input stream of a tattoo image, opened through the adapter's current
 * activity, for loading into a pooled thumbnail.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.BitmapHelper;

import java.io.InputStream;

final class TattooStreamObtainer implements BitmapHelper.BitmapStreamObtainer {
    private TattooChooserAdapter adapter;
    private BasePicture tattoo;
    
    TattooStreamObtainer(TattooChooserAdapter adapter, BasePicture tattoo) {
        this.adapter = adapter;
        this.tattoo = tattoo;
    }
    
    @Override
    public final InputStream openBitmapInputStream() {
        // Reads the activity at call time, so after the adapter's release null is passed.
        return tattoo.openStream(adapter.activity);
    }
}
