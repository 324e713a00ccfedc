/*
 * Dialog that lets the user choose where the photo comes from and passes the choice to the hosting
 * activity. onAttach stores the host as its AppCallback. onCreateView inflates the two buttons and
 * makes the fragment their click listener. onClick compares the clicked view with the stored
 * buttons and calls the gallery method or the camera method.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.lovetattoo.R;

/**
 * Asks where the photo comes from: the gallery or the camera. The host dismisses the dialog once
 * it has started the pick.
 */
public class PhotoSourceFragment extends BaseDialogFragment implements View.OnClickListener {
	protected AppCallback callback;
	private View galleryButton;
	private View cameraButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This relies on the fragment being shown as a dialog, because getDialog() is null
		// otherwise.
		getDialog().setTitle(R.string.photo_source_title);
		View view = inflater.inflate(R.layout.photo_source, container, false);
		galleryButton = view.findViewById(R.id.photo_source_gallery);
		cameraButton = view.findViewById(R.id.photo_source_camera);
		galleryButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if(v == galleryButton) {
			callback.onPhotoSourceGalleryPicked(this);
		} else if(v == cameraButton) {
			callback.startCameraCapture(this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (AppCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement AppCallback");
		}
	}
}
