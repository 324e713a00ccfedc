/*
 * Runnable that posts itself in its constructor and, when run, shows a network-unavailable toast
 * if the subclass reports no network.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.mobile.bizo.lovetattoo.R;

/**
 * Checks the condition once, right after the creating code has finished (the subclass is set up
 * by then). When the network is unavailable, the activity shows a message.
 */
public abstract class ActivityCondition implements Runnable {
	
	protected final Activity context;
	
	public ActivityCondition(Activity context) {
		this.context = context;
		// Posted to the handler of the creating thread's looper, so run comes after the
		// constructor and subclass constructors have returned.
		new Handler().post(this);
	}
	
	@Override
	public final void run() {
		// Skipped for a finishing activity, so no toast shows for a closing screen.
		if (!context.isFinishing() && isNetworkUnavailable()) {
			Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_LONG).show();
		}
	}
	
	protected abstract boolean isNetworkUnavailable();
}
