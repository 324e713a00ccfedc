// Stand-in for the maker's ads library: what the app asks of any fullscreen ad source.
package com.mobile.bizo.ads;

public interface AbstractAdManager {
	boolean isAdReady();

	boolean showFullscreenAd();

	/**
	 * Returns whether the ad is shown; the callback hears how it ends.
	 */
	boolean showFullscreenAd(AdCallback callback);
}
