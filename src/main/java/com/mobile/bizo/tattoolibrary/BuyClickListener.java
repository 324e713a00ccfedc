/*
 * Dialog button handler that ignores which dialog and button fired; it always calls
 * purchaseProVersion on the held activity.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

/**
 * "Buy" in the locked picture dialog starts the full version purchase.
 */
final class BuyClickListener implements DialogInterface.OnClickListener {
	private PicsActivity activity;

	BuyClickListener(PicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.purchaseProVersion();
	}
}
