/*
 * A Tattoo subclass that adds no behaviour: both constructors pass their arguments straight to
 * Tattoo, one with an id alone and one with a list index and a picture.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;

import com.mobile.bizo.tattoolibrary.BasePicture;
import com.mobile.bizo.tattoolibrary.Tattoo;

/**
 * The app's tattoo layer: a rendered scheme or a picture placed on the photo.
 */
public final class CustomTattooItem extends Tattoo {

	public CustomTattooItem(Context context, int id) {
		super(context, id);
	}

	/**
	 * Called with the layer's position in the recent list as index.
	 */
	public CustomTattooItem(Context context, int index, BasePicture picture) {
		super(context, index, picture);
	}
}
