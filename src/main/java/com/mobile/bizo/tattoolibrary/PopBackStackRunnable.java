/*
 * When run, pops the top entry of the activity's fragment back stack. The pop is queued, not done
 * at once.
 */
package com.mobile.bizo.tattoolibrary;

final class PopBackStackRunnable implements Runnable {

	private MainActivity activity;
	
	PopBackStackRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.getSupportFragmentManager().popBackStack();	
	}

}
