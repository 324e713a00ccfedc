/*
 * Pairs a text slot's TextView with the LinearLayout that the pager adapter sizes, positions and
 * aligns by gravity.
 */
package com.mobile.bizo.lovetattoo;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class TextElement {
	public final LinearLayout container;
	public final TextView text;
	public TextElement(LinearLayout container, TextView text) {
		super();
		this.container = container;
		this.text = text;
	}
}
