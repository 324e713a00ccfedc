/*
 * Positive-answer handler of the back-to-menu dialog; it calls goBackToStart whatever button index
 * arrives.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

/**
 * "Back to menu?" answered yes: the effect screen is left for the start screen.
 */
final class EffectMenuYesListener implements DialogInterface.OnClickListener {

	private MainActivity activity;

	EffectMenuYesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.goBackToStart();
	}
}
