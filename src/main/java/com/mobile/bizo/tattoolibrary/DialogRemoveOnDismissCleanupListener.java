/*
 * Dismiss listener whose only job is to take the closed dialog out of the activity's activeDialogs
 * collection, with no further action.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class DialogRemoveOnDismissCleanupListener implements DialogInterface.OnDismissListener {

	private MainActivity activity;
	
	DialogRemoveOnDismissCleanupListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activeDialogs.remove(dialog);
	}

}
