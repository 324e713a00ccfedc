package com.mobile.bizo.tattoolibrary;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialListener implements InterstitialAdListener {
    private InterstitialAdManager adManager;

    InterstitialListener(InterstitialAdManager manager) {
        adManager = manager;
    }

    /**
     * Clearing the flag lets the next showFullscreenAd start a new load.
     */
    @Override
    public final void onError(Ad ad, AdError adError) {
        adManager.loadingInProgress = false;
        if(adManager.callback != null) {
            adManager.callback.onAdFailedToLoad(adManager);
        }
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        adManager.loadingInProgress = false;
    }

    @Override
    public final void onAdClicked(Ad ad) {

    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        if(adManager.callback != null) {
            adManager.callback.onAdOpened(adManager);
        }
    }

    /**
     * The flag is cleared first because loadAd does nothing while it is set. The next ad is then
     * preloaded; the closed ad's caller hears nothing of that load.
     */
    @Override
    public final void onInterstitialDismissed(Ad ad) {
        adManager.loadingInProgress = false;
        if(adManager.callback != null) {
            adManager.callback.onAdClosed(adManager);
            adManager.callback = null;
        }

        adManager.loadAd();
    }

    @Override
    public final void onLoggingImpression(Ad ad) {

    }
}
