/*
 * Click handler of the buy-all button: every click, whatever view it comes from, calls
 * purchaseProVersion.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * "Buy all" in the pictures window starts the full version purchase.
 */
final class BuyAllClickListener implements View.OnClickListener {
	private PicsActivity activity;

	BuyAllClickListener(PicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.purchaseProVersion();
	}
}
