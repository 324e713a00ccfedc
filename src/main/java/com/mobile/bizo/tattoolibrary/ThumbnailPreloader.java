/*
 * Starts at most one extra-tattoos download at a time for pictures requested by id. It relies on
 * the manager's in-progress flag, which the load callback clears.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.ConfigDataManager;

import java.util.HashSet;
import java.util.Set;

/**
 * A picture whose file is not there yet comes with the extra tattoos download. The first request
 * for each picture starts that download unless one is running.
 */
final class ThumbnailPreloader implements ConfigDataManager.ConfigDataListener {
	
	private ConfigDataManager manager;
	private Set<String> requestedIds = new HashSet<String>();
	
	ThumbnailPreloader(ConfigDataManager manager) {
		this.manager = manager;
	}
	
	public synchronized void preload(String id) {
		// An id is remembered for good, even if the download fails, so only a new id can start
		// another attempt once the flag is clear.
		if (requestedIds.add(id) && !manager.isDownloadInProgress()) {
			manager.setDownloadInProgress(true);
			manager.load(this);
		}
	}
	
	@Override
	public void onConfigDataLoaded(ConfigDataManager manager, boolean success) {
		manager.setDownloadInProgress(false);
	}
}
