/*
 * Holds one typeface and sets it on text views on request; a null typeface makes every call return
 * false and change nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives text views the app's typeface.
 */
public class TextHelper {
	
	private Typeface typeface;
	
	public TextHelper(Typeface typeface) {
		this.typeface = typeface;
	}
	
	/**
	 * False when there is no view or no typeface.
	 */
	public boolean applyTypeface(TextView view) {
		if (view == null || typeface == null) {
			return false;
		}
		view.setTypeface(typeface);
		return true;
	}
}
