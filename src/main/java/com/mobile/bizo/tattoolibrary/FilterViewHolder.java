/*
 * Tag of a filters list row that holds its text view, so a recycled row does not have to look it
 * up again.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.widget.TextFitTextView;

/**
 * Row tag of the filters list.
 */
final class FilterViewHolder {
	final TextFitTextView textView;

	FilterViewHolder(TextFitTextView textView) {
		this.textView = textView;
	}
}
