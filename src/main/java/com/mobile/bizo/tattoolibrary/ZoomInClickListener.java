/*
 * Zoom-in button handler that asks the effect view to zoom in by a factor of 1.5 for each click.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    ZoomInClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.effectView.zoomIn(1.5f);
    }
}
