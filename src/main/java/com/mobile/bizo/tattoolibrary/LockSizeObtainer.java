/*
 * Maps a cell rectangle to a square lock rectangle: a 200x100 source gives a 40x40 square touching
 * its right and bottom edges. The width and height arguments are not used.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

/**
 * Places the lock in the bottom right corner of the picture, at 40% of its shorter side.
 */
final class LockSizeObtainer implements RectTransformer {
	private PicsActivity activity;

	LockSizeObtainer(PicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public RectF transformRect(RectF source, int width, int height) {
		float size = 0.4f * Math.min(source.width(), source.height());
		return new RectF(source.right - size, source.bottom - size, source.right, source.bottom);
	}
}
