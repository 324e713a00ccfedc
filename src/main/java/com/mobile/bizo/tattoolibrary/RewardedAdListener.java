/*
 * Rewarded video listener tied to one picture name; only the reward and close events do anything,
 * and the other callbacks are left empty.
 */
package com.mobile.bizo.tattoolibrary;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Unlocks the picture once the video has been watched, and loads the next video when it closes.
 */
final class RewardedAdListener implements RewardedVideoAdListener {
	private PicsActivity activity;
	private String name;

	RewardedAdListener(PicsActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onRewarded(RewardItem reward) {
		// Unlocks by the name given at construction, so each video needs a listener for the
		// picture it is meant to unlock.
		activity.unlockPicture(name);
	}

	@Override
	public void onRewardedVideoAdClosed() {
		activity.loadRewardedAd();
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	/**
	 * A failed load is not retried here; a new load starts only when a shown video closes.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
	}
}
