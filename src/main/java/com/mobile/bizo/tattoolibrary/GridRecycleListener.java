/*
 * Drops the pictures held by a grid cell when the list moves it to its scrap heap. Passing four
 * nulls to setImages releases them until the adapter binds the view again.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AbsListView;

/**
 * Clears a cell that leaves the screen, so it stops drawing its picture and overlays.
 */
final class GridRecycleListener implements AbsListView.RecyclerListener {
	private PicsActivity activity;

	GridRecycleListener(PicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Other view types in the grid are left as they are.
		if(view instanceof GridPictureImageView) {
			((GridPictureImageView) view).setImages(null, null, null, null);
		}
	}
}
