package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ShowSecondTutorialListener implements DialogInterface.OnDismissListener {

	private MainActivity activity;
	
	ShowSecondTutorialListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activeDialogs.remove(dialog);
		// The tutorial is turned off when this dialog closes, before the drawers close and
		// SECOND is reported.
		NotificationSettings.setTutorialEnabled(activity.getApplicationContext(), false);

		activity.drawerController.closeDrawer();
		
		activity.onTutorialPartShown(TutorialManager.TutorialPart.SECOND);
	}

}
