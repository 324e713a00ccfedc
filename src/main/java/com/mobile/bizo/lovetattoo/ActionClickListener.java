/*
 * Click handler for the edit button: any click asks its LoveEffectFragment to leave the photo
 * through onExitRequested, with no check of its own.
 */
package com.mobile.bizo.lovetattoo;

import android.view.View;

/**
 * Edit button: leaves the photo for the tattoo editor.
 */
final class ActionClickListener implements View.OnClickListener {
    private LoveEffectFragment fragment;

    ActionClickListener(LoveEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onExitRequested();
    }
}
