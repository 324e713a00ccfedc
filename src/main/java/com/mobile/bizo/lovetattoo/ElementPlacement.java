/*
 * Holds where one element of a tattoo page goes: a rect whose coordinates are multiplied by the
 * page size, a gravity and a scale type. The two-argument constructor uses FIT_CENTER.
 */
package com.mobile.bizo.lovetattoo;

import android.graphics.RectF;
import android.widget.ImageView;

public final class ElementPlacement {

	public final RectF rect;
	public final int gravity;
	public final ImageView.ScaleType scaleType;
	
	public ElementPlacement(RectF rect, int gravity) {
		this(rect, gravity, ImageView.ScaleType.FIT_CENTER);
	}
	
	public ElementPlacement(RectF rect, int gravity, ImageView.ScaleType scaleType) {
		super();
		this.rect = rect;
		this.gravity = gravity;
		this.scaleType = scaleType;
	}

}
