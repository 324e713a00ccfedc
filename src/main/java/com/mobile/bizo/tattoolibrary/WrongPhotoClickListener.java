/*
 * On click, takes the path stored under wrongPhotoPath in the bundle and makes it the activity's
 * gallery photo URI. It then closes the dialog and asks the activity to load the pending photo.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.mobile.bizo.common.Log;

import java.io.File;

final class WrongPhotoClickListener implements View.OnClickListener {

	private Bundle bundle;
	private MainActivity activity;
	private Dialog dialog;
	
	WrongPhotoClickListener(MainActivity activity, Bundle bundle, Dialog dialog) {
		this.activity = activity;
		this.bundle = bundle;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String wrongPhotoPath = bundle.getString("wrongPhotoPath");
		// A missing path becomes an empty string, so new File gets a non-null argument and does
		// not throw on null.
		if(wrongPhotoPath == null) wrongPhotoPath = "";
		activity.galleryPhotoUri = Uri.fromFile(new File(wrongPhotoPath));
		
		Log.i("test","wrongPhotoUri="+activity.galleryPhotoUri);
		
		dialog.dismiss();
		
		activity.loadPendingPhoto();
	}

}
