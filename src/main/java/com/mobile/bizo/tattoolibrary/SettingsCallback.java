/*
 * Contract the host activity fulfils for the settings screen's four actions: upgrade, saved
 * photos, privacy policy and hidden gallery.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Implemented by the activity hosting the settings screen.
 */
public interface SettingsCallback {
	public void onUpgradeClicked();
	public void viewSavedPhotos();
	public void openPrivacyPolicy();
	public void openHiddenGallery();
}
