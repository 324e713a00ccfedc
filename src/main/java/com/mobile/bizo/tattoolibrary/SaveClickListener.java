/*
 * One listener class serves both buttons; the share flag, fixed at construction, is passed
 * unchanged to EffectFragment.save.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Save and share buttons.
 */
final class SaveClickListener implements View.OnClickListener {
    private EffectFragment fragment;
    private boolean share;

    SaveClickListener(EffectFragment fragment, boolean share) {
        this.fragment = fragment;
        this.share = share;
    }

    @Override
    public final void onClick(View v) {
        fragment.save(share);
    }
}
