/*
 * Immutable bundle of a loaded photo, its preview bitmap and source Uri, passed together to the
 * create screen.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A photo loaded for creating a tattoo, with its preview. recycleBitmaps tells whether the create
 * screen owns the bitmaps and recycles them.
 */
public final class TattooPicture {
	public final Bitmap photo;
	public final Bitmap photoPreview;
	public final Uri photoUri;
	public final boolean recycleBitmaps;

	public TattooPicture(Bitmap photo, Bitmap photoPreview, Uri photoUri, boolean recycleBitmaps) {
		this.photo = photo;
		this.photoPreview = photoPreview;
		this.photoUri = photoUri;
		this.recycleBitmaps = recycleBitmaps;
	}
}
