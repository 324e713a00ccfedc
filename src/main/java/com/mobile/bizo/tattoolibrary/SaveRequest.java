/*
 * Holder whose fields are final; the bitmaps and the RectF are stored as given and are not copied.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * What to cut into a new tattoo: the photo, its alpha mask and the area (fractions 0..1).
 */
public final class SaveRequest {
	public final Bitmap bitmap;
	public final Bitmap mask;
	public final RectF area;

	public SaveRequest(Bitmap bitmap, Bitmap mask, RectF area) {
		this.bitmap = bitmap;
		this.mask = mask;
		this.area = area;
	}
}
