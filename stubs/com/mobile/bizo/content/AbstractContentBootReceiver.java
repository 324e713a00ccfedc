// Stand-in for the maker's content library: updates content after the device boots.
package com.mobile.bizo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbstractContentBootReceiver extends BroadcastReceiver {

	public abstract ContentHelper createContentHelper(Context context);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			createContentHelper(context).startDownloadingIfNeeded(context);
		}
	}
}
