// Stand-in for the maker's ads library: told how a fullscreen ad request ends.
package com.mobile.bizo.ads;

public interface AdCallback {
	void onAdFailedToLoad(AbstractAdManager manager);

	void onAdsDisabled(AbstractAdManager manager);

	void onAdOpened(AbstractAdManager manager);

	void onAdClosed(AbstractAdManager manager);

	void onTimeoutReached(AbstractAdManager manager);

	/**
	 * Returns true to show the loaded ad.
	 */
	boolean onAdLoaded(AbstractAdManager manager);
}
