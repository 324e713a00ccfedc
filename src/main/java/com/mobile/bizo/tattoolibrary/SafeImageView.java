/*
 * An ImageView whose draw catches any Exception and logs only its message, so a failing draw
 * leaves the frame unpainted instead of crashing the app. The constructors only pass their
 * arguments through.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class SafeImageView extends ImageView{

	public SafeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SafeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeImageView(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
		} catch(Exception e) {
			Log.e("SafeImageView", "Exception while drawing view: " + e.getMessage());
		}
	}

}
