/*
 * Zoom-out button handler that passes 1/1.5, about 0.667, to zoomOut, which is the reciprocal of
 * the zoom-in step.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    ZoomOutClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.effectView.zoomOut(1 / 1.5f);
    }
}
