// Stand-in for the maker's interstitial library: the downloaded list of ad networks to try per placement.
package com.mobile.bizo.interstitial;

import android.content.Context;

import com.mobile.bizo.common.ConfigDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Config entries: {"placement": name, "networks": comma-separated network names}; an entry with
 * "disabled" = "true" turns all interstitials off.
 */
public class InterstitialConfig extends ConfigDataManager {

	public InterstitialConfig(Context context, String configUrl) {
		super(context, configUrl, "interstitialConfig", null);
	}

	public boolean isDisabled() {
		for (Object entry : fromSharedPreferences()) {
			if ("true".equalsIgnoreCase((String) ((Map) entry).get("disabled"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The networks to try, in order, or null when the placement has no entry.
	 */
	public List getNetworks(String placement) {
		for (Object entry : fromSharedPreferences()) {
			Map map = (Map) entry;
			if (placement.equals(map.get("placement")) && map.get("networks") != null) {
				List<String> networks = new ArrayList<String>();
				for (String network : Arrays.asList(((String) map.get("networks")).split(","))) {
					networks.add(network.trim());
				}
				return networks;
			}
		}
		return null;
	}
}
