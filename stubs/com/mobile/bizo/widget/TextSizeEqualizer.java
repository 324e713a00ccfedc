// Stand-in for the maker's widget library: gives some views one text size.
package com.mobile.bizo.widget;

public class TextSizeEqualizer {

	/**
	 * The views share the smallest size at which all their texts fit.
	 */
	public void equalize(TextFitTextView... views) {
		new TextFitGroup().add(views);
	}
}
