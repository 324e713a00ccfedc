/*
 * When run, closes a progress dialog after first removing it from the activity's activeDialogs
 * list.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.ProgressDialog;

import com.mobile.bizo.common.Log;

final class DismissProgressDialogRunnable implements Runnable {

	private ProgressDialog dialog;
	private MainActivity activity;
	
	DismissProgressDialogRunnable(MainActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		// Any Throwable from the removal or the dismiss is logged and swallowed, so running this
		// never throws to its caller.
		try {
			activity.activeDialogs.remove(dialog);
			dialog.dismiss();
		}catch(Throwable e) {
			Log.e("MenuActivity", "Error while dismissing AdLoadingDialog", e);
		}
	}
	
}
