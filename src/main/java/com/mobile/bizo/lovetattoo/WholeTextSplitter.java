/*
 * Returns the whole text, including null, as a single part.
 */
package com.mobile.bizo.lovetattoo;

final class WholeTextSplitter implements TextSplitter {
	@Override
	public final String[] split(TattooPlacement placement, String text) {
		return new String[] {text};
	}
}
