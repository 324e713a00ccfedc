/*
 * Wraps an AdListener so that a failed banner load collapses its container with View.GONE, freeing
 * the layout space. Only the loaded and failed events are overridden and forwarded to the wrapped
 * listener.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

/**
 * Hides the banner container when no ad loads, and passes every event on to the view's previous
 * listener, if any.
 */
final class BannerRemoveAdListener extends AdListener {
    /**
     * May be null; every forward checks it first.
     */
    private AdListener delegate;
    private ViewGroup container;

    BannerRemoveAdListener(BannerAdFragment fragment, AdListener delegate, ViewGroup container) {
        this.delegate = delegate;
        this.container = container;
    }

    @Override
    public void onAdLoaded() {
        if (delegate != null) {
            delegate.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Hidden before the delegate runs, so the delegate already sees the container gone.
        container.setVisibility(View.GONE);
        if (delegate != null) {
            delegate.onAdFailedToLoad(errorCode);
        }
    }
}
