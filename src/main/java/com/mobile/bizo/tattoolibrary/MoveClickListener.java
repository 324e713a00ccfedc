/*
 * Each click sets the fragment's effect mode to TATTOO and then its mode to MOVE, in that order;
 * the clicked view is ignored.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

import com.mobile.bizo.tattoolibrary.EffectFragment.EffectMode;
import com.mobile.bizo.tattoolibrary.EffectFragment.Mode;

/**
 * Move button: touches move, scale and rotate the active tattoo.
 */
final class MoveClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    MoveClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.setEffectMode(EffectMode.TATTOO);
        fragment.setMode(Mode.MOVE);
    }
}
