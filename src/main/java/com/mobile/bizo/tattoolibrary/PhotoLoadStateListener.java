/*
 * Receives both flags at once, so one call can end loading and report an error.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Implemented by fragments that follow the photo load, including whether it failed.
 */
public interface PhotoLoadStateListener {
	public void onPhotoLoadStateChanged(boolean loading, boolean error);
}
