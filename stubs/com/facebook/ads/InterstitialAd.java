// Stands in for the Facebook Audience Network SDK (com.facebook.ads): ads never fill.
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad. No ad ever loads, so show() has nothing to display.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private Runnable pendingLoad;

    /**
     * The stub ignores context and placementId; the SDK requests ads with them.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.cancel(pendingLoad);
        pendingLoad = NoFill.post(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        NoFill.cancel(pendingLoad);
        pendingLoad = null;
        listener = null;
    }
}
