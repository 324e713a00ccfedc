/*
 * Tells the chooser's two-column grid how wide each row is. Category headers take both spans, so
 * each one gets a full-width line, and tattoos take one span, so they sit two to a line.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v7.widget.GridLayoutManager;

final class ChooserSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private TattooChooserAdapter adapter;
    
    ChooserSpanSizeLookup(TattooChooserAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final int getSpanSize(int position) {
        // A position past the end of the visible rows is treated as a tattoo.
        boolean isCategory = position < adapter.visibleRows.size() && adapter.visibleRows.get(position) instanceof TattooCategory;
        
        return isCategory ? 2 : 1;
    }
}
