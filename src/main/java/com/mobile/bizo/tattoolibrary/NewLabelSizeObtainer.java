/*
 * Works out the label rectangle from the cell rectangle and the activity's label bitmap: a
 * 200-wide source and a 100x40 label give a 100x40 box at the top left.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Places the "new" label in the top left corner of the picture, half its width, keeping the
 * label's proportions.
 */
final class NewLabelSizeObtainer implements RectTransformer {
	private PicsActivity activity;

	NewLabelSizeObtainer(PicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public RectF transformRect(RectF source, int width, int height) {
		Bitmap label = activity.getNewLabelBitmap();
		float labelWidth = 0.5f * source.width();
		// Without a bitmap the label box is square.
		float labelHeight = label != null ? labelWidth * label.getHeight() / label.getWidth() : labelWidth;
		return new RectF(source.left, source.top, source.left + labelWidth, source.top + labelHeight);
	}
}
