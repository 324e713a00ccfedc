/*
 * Builds a category's tab page on demand. TabHost calls createTabContent the first time the tab is
 * shown, and the activity builds the page. The page's grid is then stored in gridViews, where
 * TabChangeListener finds it later.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

/**
 * Builds a category's grid page when its tab is first shown and registers the grid under the
 * category key.
 */
final class TabContentFactory implements TabHost.TabContentFactory {
	private PicsActivity activity;
	private TattooCategory category;
	private int spacing;
	private int cellSize;
	private String categoryKey;

	TabContentFactory(PicsActivity activity, TattooCategory category, int spacing, int cellSize, String categoryKey) {
		this.activity = activity;
		this.category = category;
		this.spacing = spacing;
		this.cellSize = cellSize;
		this.categoryKey = categoryKey;
	}

	@Override
	public View createTabContent(String tag) {
		// Point(cellSize, cellSize) makes every cell square.
		ViewGroup page = activity.createGridPage(categoryKey, category, spacing, new Point(cellSize, cellSize));
		activity.gridViews.put(categoryKey, PicsActivity.findGridView(page));
		return page;
	}
}
