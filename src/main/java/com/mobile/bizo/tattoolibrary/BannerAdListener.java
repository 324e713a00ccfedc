/*
 * Shows or hides a banner's container according to the ad load result, but only when showOnLoad is
 * set. A loaded ad makes the container visible and a load error hides it. Clicks and impressions
 * are ignored.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class BannerAdListener implements AdListener {
    /**
     * When false, neither load result changes the container's visibility.
     */
    private boolean showOnLoad;
    private ViewGroup container;

    BannerAdListener(GalleryFragment fragment, boolean showOnLoad, ViewGroup container) {
        this.showOnLoad = showOnLoad;
        this.container = container;
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        if(showOnLoad) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        if(showOnLoad) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {

    }

    @Override
    public final void onLoggingImpression(Ad ad) {

    }

}
