/*
 * Receives the result of creating a tattoo: the source, the new tattoo and the kept area, or the
 * exception that stopped it.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Implemented by the activity hosting CreateTattooFragment. The area is in normalized 0..1
 * coordinates of the source.
 */
public interface CreateTattooActionListener {
	public void onCreateTattoo(Bitmap source, Bitmap tattoo, RectF area);
	public void onCreateTattooFailed(Exception e);
}
