/*
 * Click listener that closes the activity's buyDialog and then asks PicsActivity to show the
 * rewarded ad for the picture name fixed when the listener was built.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * "Unlock" in the locked picture dialog plays the rewarded video for that picture.
 */
final class UnlockClickListener implements View.OnClickListener {
	private PicsActivity activity;
	private String name;

	UnlockClickListener(PicsActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		activity.buyDialog.dismiss();
		activity.showRewardedAd(name);
	}
}
