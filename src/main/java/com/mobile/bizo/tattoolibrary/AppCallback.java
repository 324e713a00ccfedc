/*
 * Lets photo screens pass a gallery pick, a camera request or a chosen photo Uri up to their host,
 * which does the work.
 */
package com.mobile.bizo.tattoolibrary;

import android.net.Uri;

/**
 * Photo source and create-tattoo photo requests handled by the main activity.
 */
public interface AppCallback {
	public void onPhotoSourceGalleryPicked(PhotoSourceFragment fragment);
	public void startCameraCapture(PhotoSourceFragment fragment);
	public void onTattooPhotoUriSetCallback(Uri uri);
}
