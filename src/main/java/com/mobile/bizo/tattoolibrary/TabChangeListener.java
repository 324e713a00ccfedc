/*
 * Refreshes the grid of a newly selected tab by looking it up in the activity's gridViews map and
 * invalidating its views.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.GridView;
import android.widget.TabHost;

/**
 * Redraws the grid of the tab that became current, so lock and "new" overlays are up to date.
 */
final class TabChangeListener implements TabHost.OnTabChangeListener {
	private PicsActivity activity;

	TabChangeListener(PicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		// The grid is registered only once its tab content has been created.
		GridView gridView = activity.gridViews.get(tabId);
		// A grid is found only when the tab id equals the category key that TabContentFactory
		// registered.
		if(gridView != null) {
			gridView.invalidateViews();
		}
	}
}
