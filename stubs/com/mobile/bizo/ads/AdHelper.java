// Stand-in for the maker's ads library: shows whichever fullscreen ad is available.
package com.mobile.bizo.ads;

import android.app.Activity;

public final class AdHelper {

	private AdHelper() {}

	public static boolean showFirstAvailableAd(AbstractAdManager manager) {
		return showFirstAvailableAd(null, manager, null);
	}

	public static boolean showFirstAvailableAd(AbstractAdManager manager, Activity activity) {
		return showFirstAvailableAd(null, manager, activity);
	}

	/**
	 * Shows the manager's ad when it is ready; the callback then hears how it ends and true is
	 * returned. Otherwise the ads window is shown, if it has ads, and false is returned, since
	 * nothing will call back.
	 */
	public static boolean showFirstAvailableAd(AdCallback callback, AbstractAdManager manager, Activity activity) {
		if (manager != null && manager.isAdReady() && manager.showFullscreenAd(callback)) {
			return true;
		}
		if (activity != null) {
			AdsWindowActivity.showAdsWindow(activity);
		}
		return false;
	}
}
