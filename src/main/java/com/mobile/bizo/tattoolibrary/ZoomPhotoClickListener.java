/*
 * Click listener that switches the EffectFragment given at construction into EffectMode.PHOTO on
 * every click.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

import com.mobile.bizo.tattoolibrary.EffectFragment.EffectMode;

/**
 * Zoom-photo button: touches move and zoom the photo.
 */
final class ZoomPhotoClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    ZoomPhotoClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.setEffectMode(EffectMode.PHOTO);
    }
}
