/*
 * Edit button handler: it switches the fragment's info panel to the layers list with its title,
 * then opens the drawer.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

import com.mobile.bizo.lovetattoo.R;

/**
 * Edit button: opens the right drawer on the layers.
 */
final class EditClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    EditClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The layers are set first, so the drawer opens already showing them.
        fragment.getInfoPanel().showLayersWithTitle(fragment.getString(R.string.option_layers));
        fragment.getInfoPanel().openDrawer();
    }
}
