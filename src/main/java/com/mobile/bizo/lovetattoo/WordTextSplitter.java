/*
 * Splits at runs of whitespace into at most one part per text slot, and the last part keeps the
 * rest. Null gives one null part.
 */
package com.mobile.bizo.lovetattoo;

final class WordTextSplitter implements TextSplitter {
	@Override
	public final String[] split(TattooPlacement placement, String text) {
		return text == null ? new String[] {text} : text.split("\\s+", placement.getTextPlacements().length);
	}
}
