// Stand-in for the maker's widget library: a button whose text shrinks until it fits.
package com.mobile.bizo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A TextFitTextView styled and announced as a button.
 */
public class TextFitButton extends TextFitTextView {

	public TextFitButton(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.buttonStyle);
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		return Button.class.getName();
	}
}
