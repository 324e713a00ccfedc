/*
 * Deferred step that shows the first tutorial part; it is skipped if the activity is already
 * finishing when it runs.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.tattoolibrary.TutorialManager.TutorialPart;

/**
 * Posted when the effect screen opens: starts the first part of the tutorial.
 */
final class DelayedTutorialRunnableOne implements Runnable {

	private MainActivity activity;

	DelayedTutorialRunnableOne(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) activity.showTutorialPart(TutorialPart.FIRST);
	}
}
