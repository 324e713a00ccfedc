/*
 * On a successful save, adds the saved file to the app's custom tattoo list, leaves the current
 * screen and opens the effect picture dialog for the custom group. On failure it shows a short
 * save error toast.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

import com.mobile.bizo.lovetattoo.R;

import java.io.File;

final class CustomTattooSaveCallback implements TaskCallback {

	private MainActivity activity;
	
	CustomTattooSaveCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTaskComplete(Loadable resultHolder, LoadRequest loadRequest) {
		if (loadRequest.isSuccessful()) {
			((TattooLibraryApp)activity.getApplication()).getCustomTattoos().add((File)loadRequest.getResult());
			activity.onBackPressed();
			activity.showEffectPicsDialog("custom");
		} else {
			Toast.makeText(activity, R.string.save_error, Toast.LENGTH_SHORT).show();
		}
	}
}
