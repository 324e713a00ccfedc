/*
 * When run, returns the activity to its start screen, but only if a pending task was given.
 */
package com.mobile.bizo.tattoolibrary;

final class ConditionalRunnable implements Runnable {

	private MainActivity activity;
	private PendingTask task;
	
	ConditionalRunnable(MainActivity activity, PendingTask task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public void run() {
		if (task != null) activity.goBackToStart();
	}
}
