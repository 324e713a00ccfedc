/*
 * Condition whose isNetworkUnavailable returns the negation of PurchaseChecker.check for the
 * application context.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

final class NetworkCheckTask extends ActivityCondition {

	private MainActivity activity;
	
	NetworkCheckTask(MainActivity activity, Activity context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected boolean isNetworkUnavailable() {
		return !PurchaseChecker.check(activity.getApplicationContext());
	}

}
