package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

import com.mobile.bizo.lovetattoo.R;

final class LayersDismissListener implements DialogInterface.OnDismissListener {

	private MainActivity activity;
	
	LayersDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.activeDialogs.remove(dialog);
		// After the dialog closes, open the layers drawer under its title before tutorial part
		// seven appears.
		activity.drawerController.showLayersWithTitle(activity.getString(R.string.option_layers));
		activity.drawerController.openDrawer();
    	activity.showTutorialPartSevenDialog();
	}

}
