/*
 * Toggles erase mode on the effect screen: when it is active it leaves it through exitEraseMode,
 * and otherwise it switches the fragment to Mode.ERASE.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

import com.mobile.bizo.tattoolibrary.EffectFragment.Mode;

final class EraseToggleClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    EraseToggleClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.isEraseMode()) {
            fragment.exitEraseMode();
        } else {
            fragment.setMode(Mode.ERASE);
        }
    }
}
