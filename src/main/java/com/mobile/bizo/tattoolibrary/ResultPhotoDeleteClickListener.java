/*
 * Click handler for the delete button: it gives the photo now shown to the host's
 * onResultDismissed and removes nothing itself.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * The fragment is kept because photoFile is read at click time, so the listener follows swipes.
 */
final class ResultPhotoDeleteClickListener implements View.OnClickListener {

    private ResultPhotoFragment fragment;

    ResultPhotoDeleteClickListener(ResultPhotoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v) {
        fragment.callback.onResultDismissed(fragment.photoFile);
    }
}
