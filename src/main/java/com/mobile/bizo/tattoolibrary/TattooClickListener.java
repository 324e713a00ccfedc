/*
 * Turns a tap on a tattoo row into a selection event with the tattoo and the category that the
 * adapter has mapped to it.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class TattooClickListener implements View.OnClickListener {
    private TattooChooserAdapter adapter;
    private BasePicture tattoo;
    
    TattooClickListener(TattooChooserAdapter adapter, BasePicture tattoo) {
        this.adapter = adapter;
        this.tattoo = tattoo;
    }
    
    @Override
    public final void onClick(View view) {
        // With no listener set, taps are ignored.
        if(adapter.tattooSelectListener != null) {
            adapter.tattooSelectListener.onTattooSelected(tattoo, (TattooCategory) adapter.tattooCategories.get(tattoo));
        }
    }
}
