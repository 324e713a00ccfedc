package com.mobile.bizo.tattoolibrary;

import android.content.Intent;

/**
 * Deferred launch. The result comes back to MainActivity with CAMERA_SAVE_REQUEST_CODE.
 */
final class StartActivityForResultRunnable implements Runnable {

	private MainActivity activity;
	private Intent i;
	
	StartActivityForResultRunnable(MainActivity activity, Intent i) {
		this.activity = activity;
		this.i = i;
	}
	
	@Override
	public void run() {
		activity.startActivityForResult(i, MainActivity.CAMERA_SAVE_REQUEST_CODE);
	}
}
