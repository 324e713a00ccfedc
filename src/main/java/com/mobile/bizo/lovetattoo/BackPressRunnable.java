/*
 * A deferred back press: when run, it calls the activity's onBackPressed, but only if a non-null
 * fragment reference was given.
 */
package com.mobile.bizo.lovetattoo;

/**
 * Leaves the scheme editor after its photo failed to load. Run through runSafely, so a throw while
 * the state is saved leaves it for the next onPostResume.
 */
final class BackPressRunnable implements Runnable {
	private LoveMainActivity activity;
	private PendingAd fragment;

	BackPressRunnable(LoveMainActivity activity, PendingAd fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// With a null fragment, running this does nothing and the activity stays where it is.
		if(fragment != null) {
			activity.onBackPressed();
		}
	}
}
