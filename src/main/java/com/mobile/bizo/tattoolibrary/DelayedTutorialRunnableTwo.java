/*
 * Deferred step that opens the activity's drawer through drawerController, unless the activity is
 * finishing when it runs.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Posted a second after the first tutorial part: opens the right drawer the tutorial talks about.
 */
final class DelayedTutorialRunnableTwo implements Runnable {

	private MainActivity activity;

	DelayedTutorialRunnableTwo(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) activity.drawerController.openDrawer();
	}
}
