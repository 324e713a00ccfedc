/*
 * Keeps one interstitial preloaded and shows it on request. The constructor starts the first load.
 * InterstitialListener clears loadingInProgress when a load finishes or fails; after an ad is
 * dismissed, it reports the closing to the stored callback and loads the next ad. showFullscreenAd
 * shows only an ad that has loaded; otherwise it reports failure and starts a load if none is
 * running.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdCallback;

/**
 * AbstractAdManager implementation which shows interstitial ads using Facebook ads sdk
 */
public class InterstitialAdManager implements AbstractAdManager {
    private String placementId;

    private Context context;

    private InterstitialAd interstitialAd;

    boolean loadingInProgress;
    AdCallback callback;

    public InterstitialAdManager(Context context, String adPlacement) {
        this.context = context;
        this.placementId = adPlacement;
        loadAd();
    }

    protected final synchronized void loadAd() {
        // Prevents parallel loads. The old ad is destroyed before it is replaced, so only one
        // InterstitialAd is live at a time.
        if(!loadingInProgress) {
            loadingInProgress = true;
            if(interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd.setAdListener(new InterstitialListener(this));
            interstitialAd.loadAd();
        }
    }

    protected boolean canShow() {
        return true;
    }

    @Override
    public boolean isAdReady() {
        try {
            // Any error, including a null ad, reads as not ready.
            return interstitialAd.isAdLoaded();
        } catch(Throwable e) {
        }

        return false;
    }

    @Override
    public boolean showFullscreenAd() {
        return showFullscreenAd(null);
    }

    @Override
    public boolean showFullscreenAd(AdCallback callback) {
        if(canShow()) {
            if(isAdReady()) {
                // The callback is stored only when an ad is actually shown, so listener events for
                // that ad reach this caller.
                this.callback = callback;
                return interstitialAd.show();
            } else {
                if(callback != null){
                    callback.onAdFailedToLoad(this);
                }
                if(!loadingInProgress) {
                    loadAd();
                }
            }
        } else {
            if(callback != null){
                callback.onAdsDisabled(this);
            }
        }
        return false;
    }
}
