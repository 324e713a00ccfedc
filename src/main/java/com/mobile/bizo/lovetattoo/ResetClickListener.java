/*
 * Click handler for the undo button: it pops the active tattoo off the effect view and releases
 * it.
 */
package com.mobile.bizo.lovetattoo;

import android.view.View;

import com.mobile.bizo.tattoolibrary.Tattoo;

/**
 * Undo button: removes and releases the active tattoo.
 */
final class ResetClickListener implements View.OnClickListener {
    private LoveEffectFragment fragment;

    ResetClickListener(LoveEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // A null result means there was no tattoo to remove.
        Tattoo tattoo = fragment.effectView.popTattoo();
        if(tattoo != null) {
            // Released after it is popped; nothing keeps it, so this removal cannot be restored
            // from here.
            tattoo.release();
        }
    }
}
