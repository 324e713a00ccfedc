/*
 * Each of the four ad endings goes through loadPhoto. It clears the activity's adPending flag and
 * then calls loadPendingPhoto, so any outcome resumes the photo load.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdManager;

/**
 * Ends the ad shown after a photo pick: whether the ad closed, failed, timed out or ads are off,
 * the picked photo is loaded.
 */
final class PhotoAdCallback extends AdManager.AdmobCallback {
	private MainActivity activity;

	PhotoAdCallback(MainActivity activity) {
		this.activity = activity;
	}

	private void loadPhoto() {
		activity.adPending = false;
		activity.loadPendingPhoto();
	}

	@Override
	public void onAdClosed(AbstractAdManager manager) {
		loadPhoto();
	}

	@Override
	public void onAdFailedToLoad(AbstractAdManager manager) {
		loadPhoto();
	}

	@Override
	public void onAdsDisabled(AbstractAdManager manager) {
		loadPhoto();
	}

	@Override
	public void onTimeoutReached(AbstractAdManager manager) {
		loadPhoto();
	}
}
