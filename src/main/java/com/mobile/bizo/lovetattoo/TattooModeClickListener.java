/*
 * Click handler for the move button. It sets tattoo mode and the move touch mode, then sets the
 * active tattoo index to its current value.
 */
package com.mobile.bizo.lovetattoo;

import android.view.View;

import com.mobile.bizo.tattoolibrary.EffectFragment;

/**
 * Move button: touches move, scale and rotate the active tattoo.
 */
final class TattooModeClickListener implements View.OnClickListener {
    private LoveEffectFragment fragment;

    TattooModeClickListener(LoveEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.changeEffectMode(LoveEffectFragment.EffectMode.TATTOO);
        fragment.changeMode(EffectFragment.Mode.MOVE);
        // Selects the active tattoo again, in case back deselected it.
        fragment.effectView.setActiveTattooIndex(fragment.effectView.getActiveTattooIndex());
    }
}
