/*
 * Single action the share dialog hands to its host: sharing the app itself.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Implemented by the activity hosting ShareDialogFragment.
 */
public interface ShareCallback {
	public void shareApp();
}
