/*
 * Connects a gallery fragment to MainActivity: onFileSelected passes the fragment, the file array
 * and the position through unchanged.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.File;

/**
 * Passes a gallery pick on to the activity.
 */
final class GalleryCallbackImpl implements GalleryCallback {
	private MainActivity activity;
	private GalleryFragment fragment;

	GalleryCallbackImpl(MainActivity activity, GalleryFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public void onFileSelected(GalleryFragment fragment, File[] files, int position) {
		activity.onFileSelected(fragment, files, position);
	}
}
