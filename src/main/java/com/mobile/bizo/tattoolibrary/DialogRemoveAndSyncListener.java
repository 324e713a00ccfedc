package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

/**
 * Drops the dismissed dialog from activeDialogs, then shows tutorial part six.
 */
final class DialogRemoveAndSyncListener implements DialogInterface.OnDismissListener {

	private MainActivity activity;
	
	DialogRemoveAndSyncListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activeDialogs.remove(dialog);
		activity.showTutorialPartSixDialog();
	}

}
