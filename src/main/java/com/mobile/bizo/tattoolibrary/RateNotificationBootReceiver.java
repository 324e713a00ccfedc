/*
 * Passes every received broadcast to RateNotification.showOrSchedule without checking the intent's
 * action.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RateNotificationBootReceiver extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context context, Intent intent) {
		RateNotification.showOrSchedule(context);
	}
	
}
