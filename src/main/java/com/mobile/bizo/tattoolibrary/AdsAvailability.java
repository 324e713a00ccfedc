/*
 * All four checks read PurchaseChecker.isPremium on every call and keep no state, so isAvailable
 * is always the exact opposite of isAdFree and areAdsDisabled.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

/**
 * Ads and locks follow the full-version state: once it is bought, the app is ad-free and every
 * picture is open.
 */
public final class AdsAvailability {
	
	/**
	 * Private, so the class is only used through its static methods.
	 */
	private AdsAvailability() {
	}
	
	public static boolean isAdFree(Context context) {
		return PurchaseChecker.isPremium(context);
	}
	
	public static boolean isAvailable(Context context) {
		return !isAdFree(context);
	}
	
	public static boolean areAdsDisabled(Context context) {
		return isAdFree(context);
	}
	
	public static boolean isAllPurchased(Context context) {
		return PurchaseChecker.isPremium(context);
	}
}
