// Stand-in for the maker's widget library: keeps the text size of some views the same.
package com.mobile.bizo.widget;

public class TextSizeSynchronizer {

	/**
	 * From now on the views share the smallest size at which all their texts fit.
	 */
	public void synchronize(TextFitTextView... views) {
		new TextFitGroup().add(views);
	}
}
