/*
 * Dismiss hook of the pictures window. It runs on every dismissal, whatever closed the dialog, and
 * calls resetPicsState.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

/**
 * Resets the picking state when the pictures window is closed.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	private PicsActivity activity;

	DialogDismissListener(PicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.resetPicsState();
	}
}
