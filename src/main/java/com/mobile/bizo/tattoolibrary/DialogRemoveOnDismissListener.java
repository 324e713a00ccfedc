/*
 * Removes a dismissed dialog from the activity's activeDialogs collection and does nothing else,
 * as a plain cleanup hook for any dialog.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class DialogRemoveOnDismissListener implements DialogInterface.OnDismissListener {
	
	private MainActivity activity;
	
	DialogRemoveOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activeDialogs.remove(dialog);				
	}

}
