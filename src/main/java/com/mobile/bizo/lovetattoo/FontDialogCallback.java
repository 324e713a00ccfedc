/*
 * Contract between FontDialogFragment and its host activity: the fonts, the checked index and the
 * sample text, plus a callback for the picked font.
 */
package com.mobile.bizo.lovetattoo;

import java.util.List;

/**
 * Implemented by the activity showing FontDialogFragment.
 */
public interface FontDialogCallback {

	/**
	 * The fonts to offer, as FontItem elements.
	 */
	List getFonts();

	/**
	 * Row to check when the dialog opens; -1 checks none.
	 */
	int getSelectedIndex();

	/**
	 * The text each font is shown with.
	 */
	String getSampleText();

	void onFontSelected(FontItem font);
}
