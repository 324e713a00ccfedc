/*
 * Drawer list handler: the tapped EffectFilter becomes the fragment's filter, and its name becomes
 * the panel title.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

/**
 * A filter picked in the drawer is applied when the photo is saved.
 */
final class FilterClickListener implements AdapterView.OnItemClickListener {
    private EffectFragment fragment;

    FilterClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list items must be EffectFilter values, or the cast throws.
        fragment.setEffectFilter((EffectFilter) parent.getItemAtPosition(position));
        // Looks up the same position again, so both lookups give the same filter.
        fragment.getInfoPanel().setTitle(fragment.getString(((EffectFilter) parent.getItemAtPosition(position)).nameResId));
    }
}
