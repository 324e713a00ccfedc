/*
 * Undo handler for the effect screen. In erase mode it undoes the last erase stroke. Otherwise it
 * pops the current tattoo's last recorded effect and reapplies it to the effect view.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    ApplyClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.isEraseMode()) {
            fragment.effectView.undoErase();
        } else {
            EffectView effectView = fragment.effectView;
            Tattoo tattoo = effectView.getCurrentTattoo();
            if (tattoo != null) {
                UndoableEffect undo = tattoo.pollLastEffect();
                if (undo != null) {
                    undo.applyTo(effectView);
                }
            }
        }
        // This runs in both branches, even when nothing was undone, so the options always reflect
        // the state after the click.
        fragment.refreshOptions();
    }
}
