/*
 * Click handler for the share button: it passes the fragment and the photo file now shown to the
 * host's onResultShared.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ResultPhotoShareClickListener implements View.OnClickListener {

    private ResultPhotoFragment fragment;

    ResultPhotoShareClickListener(ResultPhotoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v) {
        fragment.callback.onResultShared(fragment, fragment.photoFile);
    }
    
}
