/*
 * Click handler that switches the effect screen to photo mode. The tattoo's move or erase setting
 * is not changed.
 */
package com.mobile.bizo.lovetattoo;

import android.view.View;

/**
 * Zoom-photo button: touches move and zoom the photo.
 */
final class PhotoModeClickListener implements View.OnClickListener {
    private LoveEffectFragment fragment;

    PhotoModeClickListener(LoveEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.changeEffectMode(LoveEffectFragment.EffectMode.PHOTO);
    }
}
