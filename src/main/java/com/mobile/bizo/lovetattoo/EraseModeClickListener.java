/*
 * Click handler for the erase button. It switches the effect screen to tattoo mode and then sets
 * the touch mode to erase, so strokes go to the tattoo even when photo mode was active.
 */
package com.mobile.bizo.lovetattoo;

import android.view.View;

import com.mobile.bizo.tattoolibrary.EffectFragment;

/**
 * Erase button: finger strokes erase parts of the active tattoo.
 */
final class EraseModeClickListener implements View.OnClickListener {
    private LoveEffectFragment fragment;

    EraseModeClickListener(LoveEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.changeEffectMode(LoveEffectFragment.EffectMode.TATTOO);
        fragment.changeMode(EffectFragment.Mode.ERASE);
    }
}
