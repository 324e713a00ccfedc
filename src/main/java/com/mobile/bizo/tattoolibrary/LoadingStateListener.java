/*
 * Receives true when loading starts and false when it ends.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Implemented by fragments that follow whether the activity is loading a photo.
 */
public interface LoadingStateListener {
	public void onLoadingChanged(boolean loading);
}
