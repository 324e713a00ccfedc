/*
 * Pairs a page's picture view with the LinearLayout that wraps it; the pager adapter sizes that
 * layout and positions the picture by gravity.
 */
package com.mobile.bizo.lovetattoo;

import android.widget.LinearLayout;

import com.mobile.bizo.tattoolibrary.SafeImageView;

public final class ImageElement {
	public final LinearLayout container;
	public final SafeImageView image;
	public ImageElement(LinearLayout container, SafeImageView image) {
		super();
		this.container = container;
		this.image = image;
	}
}
