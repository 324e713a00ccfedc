/*
 * Turns every ad manager outcome into one Runnable: timeout, ads disabled, load failure and load
 * success all run the same callback, so the caller goes on the same way whatever the ad does. On
 * load, the callback runs before false is returned.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdManager;

final class AdCallbackRunnableAdapter extends AdManager.AdmobCallback {

	private Runnable callback;
	
	AdCallbackRunnableAdapter(MainActivity activity, Runnable callback) {
		this.callback = callback;
	}
	
	private void runCallback() {		
		callback.run();
	}
	
	@Override
	public void onTimeoutReached(AbstractAdManager manager) {
		runCallback();
	}

	@Override
	public void onAdsDisabled(AbstractAdManager manager) {
		runCallback();
	}

	@Override
	public void onAdFailedToLoad(AbstractAdManager manager) {
		runCallback();
	}

	@Override
	public boolean onAdLoaded(AbstractAdManager manager) {
		runCallback();
		return false;
	}

}
