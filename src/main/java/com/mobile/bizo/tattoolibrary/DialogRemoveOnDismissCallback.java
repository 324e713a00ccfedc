/*
 * Keeps the activity's activeDialogs list in line with the screen by removing each dialog from it
 * as soon as that dialog is dismissed.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class DialogRemoveOnDismissCallback implements DialogInterface.OnDismissListener {

	private MainActivity activity;
	
	DialogRemoveOnDismissCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activeDialogs.remove(dialog);
	}

}
