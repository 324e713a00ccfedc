/*
 * Click handler for the save button: it starts saving the effect result with share set to false.
 */
package com.mobile.bizo.lovetattoo;

import android.view.View;

/**
 * Save button.
 */
final class HideClickListener implements View.OnClickListener {
    private LoveEffectFragment fragment;

    HideClickListener(LoveEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LoveEffectFragment.startSaving(fragment, false);
    }
}
