/*
 * Immutable pair for one layers-list row; tattoo is read only when isBackground is false.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * A row of the layers list: the photo (background) or one tattoo.
 */
final class LayerItem {
	final boolean isBackground;
	final Tattoo tattoo;

	LayerItem(boolean isBackground, Tattoo tattoo) {
		this.isBackground = isBackground;
		this.tattoo = tattoo;
	}
}
