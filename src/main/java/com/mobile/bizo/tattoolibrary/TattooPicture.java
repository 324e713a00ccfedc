package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A photo loaded for creating a tattoo, with its preview. photoSettings tells whether the create
 * screen owns the bitmaps and recycles them.
 */
public final class TattooPicture {
	public final Bitmap photo;
	public final Bitmap photoPreview;
	public final Uri photoUri;
	public final boolean photoSettings;

	public TattooPicture(Bitmap photo, Bitmap photoPreview, Uri photoUri, boolean photoSettings) {
		this.photo = photo;
		this.photoPreview = photoPreview;
		this.photoUri = photoUri;
		this.photoSettings = photoSettings;
	}
}
