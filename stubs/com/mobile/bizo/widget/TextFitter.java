// Stand-in for the maker's widget library: fits a view's text into its bounds.
package com.mobile.bizo.widget;

public interface TextFitter {
	void fit(TextFitTextView view);
}
