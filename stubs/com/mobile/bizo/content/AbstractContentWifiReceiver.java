// Stand-in for the maker's content library: updates content once Wi-Fi is connected.
package com.mobile.bizo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public abstract class AbstractContentWifiReceiver extends BroadcastReceiver {

	public abstract ContentHelper createContentHelper(Context context);

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		if (info != null && info.isConnected()) {
			createContentHelper(context).startDownloadingIfNeeded(context);
		}
	}
}
