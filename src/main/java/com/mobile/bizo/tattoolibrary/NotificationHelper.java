/*
 * register starts an ExtraTattoosContentHelper download check only when checkNow is true, with the
 * activity as its context.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

/**
 * Registers the app for the new-content notifications: the extra tattoo packs are checked on
 * start when due, and later by the boot and network receivers.
 */
public class NotificationHelper {
	
	public void register(Activity activity, boolean checkNow) {
		if (checkNow) {
			new ExtraTattoosContentHelper().startDownloadingIfNeeded(activity);
		}
	}
}
