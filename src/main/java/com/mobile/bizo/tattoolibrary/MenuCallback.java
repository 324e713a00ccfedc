/*
 * Contract between MenuFragment and its activity. The start button also calls onMenuLoaded, and
 * the fragment is passed where the host needs it back.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Implemented by the activity hosting MenuFragment; one method for each menu button.
 */
public interface MenuCallback {
	public void onMenuLoaded(MenuFragment fragment);
	public void openGalleryAlbums();
	public void openUsersContentFragment();
	public void onUpgradeRequested();
	public void onFacebookRequested(MenuFragment fragment);
	public void onRateRequested();
	public void openMoreApps();
	public void openSettings();
	public void shareApp();
}
