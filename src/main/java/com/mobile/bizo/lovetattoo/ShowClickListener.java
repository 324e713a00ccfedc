/*
 * Click handler for the share button: it starts saving the effect result with share set to true.
 */
package com.mobile.bizo.lovetattoo;

import android.view.View;

/**
 * Share button: saves, then shares the saved file.
 */
final class ShowClickListener implements View.OnClickListener {
    private LoveEffectFragment fragment;

    ShowClickListener(LoveEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LoveEffectFragment.startSaving(fragment, true);
    }
}
