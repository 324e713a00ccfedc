/*
 * Listens to a Facebook interstitial ad and acts on two events only. After the ad is dismissed,
 * the activity sets up a new interstitial; on an error, it destroys the current one. Load, click,
 * display and impression events are ignored.
 */
package com.mobile.bizo.tattoolibrary;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialAdCallback implements InterstitialAdListener {

	private MainActivity activity;
	
	InterstitialAdCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		
	}

	@Override
	public void onAdClicked(Ad ad) {
		
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		activity.initInterstitialAd();
	}

	@Override
	public void onError(Ad ad, AdError error) {
		activity.destroyInterstitialAd();
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		
	}

}
