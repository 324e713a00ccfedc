/*
 * Grid tap handler bound to one category. The activity decides whether the picture is accessible
 * and is told of the tap; then either the pictures window closes or the buy dialog opens, named
 * after the picture.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped picture is applied when accessible, and the window closes; a locked one opens the buy
 * dialog.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
	private PicsActivity activity;
	private TattooCategory category;

	GridItemClickListener(PicsActivity activity, TattooCategory category) {
		this.activity = activity;
		this.category = category;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		BasePicture picture = (BasePicture) parent.getItemAtPosition(position);
		boolean accessible = activity.isAccessible(picture, category);
		// Reported in both cases, with the access result, before the window closes or the dialog
		// opens.
		activity.onPicClicked(picture, accessible);
		if(accessible) {
			activity.closePicsWindow();
		} else {
			activity.showBuyDialog(picture.getName());
		}
	}
}
