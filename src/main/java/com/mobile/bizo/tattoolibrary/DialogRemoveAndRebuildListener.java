/*
 * Links one tutorial dialog to the next: closing it hands control to the activity's part-eight
 * step, while activeDialogs is kept in line with what is on screen.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class DialogRemoveAndRebuildListener implements DialogInterface.OnDismissListener {

	private MainActivity activity;
	
	DialogRemoveAndRebuildListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activeDialogs.remove(dialog);
		// Drops the dismissed dialog, then shows tutorial part eight.
		activity.showTutorialPartEightDialog();
	}

}
