/*
 * When run, pops the back stack at once, but only if the current fragment is a
 * ResultPhotoFragment; otherwise it does nothing.
 */
package com.mobile.bizo.tattoolibrary;

final class PopFragmentRunnable implements Runnable {

	private MainActivity activity;
	
	PopFragmentRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
    	if(activity.getCurrentFragment() instanceof ResultPhotoFragment) {
    		activity.getSupportFragmentManager().popBackStackImmediate();
    	}
	}

}
