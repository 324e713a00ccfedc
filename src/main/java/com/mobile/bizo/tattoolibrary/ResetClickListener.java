/*
 * Click listener that resets the fragment's current tattoo and then refreshes it, so the redraw
 * shows the reset state.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Reset button under the slider: resets the current tattoo, as the reset option does.
 */
final class ResetClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    ResetClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.resetTattoo();
        fragment.refreshTattoo();
    }
}
