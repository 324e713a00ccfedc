/*
 * Immutable pair of a font's display name and its loaded Typeface.
 */
package com.mobile.bizo.lovetattoo;

import android.graphics.Typeface;

/**
 * A font offered for the scheme text. Fonts are matched by name.
 */
public final class FontItem {
	public final String name;
	public final Typeface typeface;

	public FontItem(String name, Typeface typeface) {
		this.name = name;
		this.typeface = typeface;
	}
}
