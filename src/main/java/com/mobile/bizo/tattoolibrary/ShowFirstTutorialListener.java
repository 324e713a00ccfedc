/*
 * On dismissal, removes the dialog from activeDialogs and tells the activity that the FIRST
 * tutorial part has been shown.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ShowFirstTutorialListener implements DialogInterface.OnDismissListener {

	private MainActivity activity;
	
	ShowFirstTutorialListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activeDialogs.remove(dialog);
		activity.onTutorialPartShown(TutorialManager.TutorialPart.FIRST);
	}

}
