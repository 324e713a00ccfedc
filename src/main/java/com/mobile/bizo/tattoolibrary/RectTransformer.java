package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

/**
 * Transforms a rectangle to another rectangle.
 */
public interface RectTransformer {
    /**
     * Returns the rectangle that source maps to for the given width and height.
     */
    public RectF transformRect(RectF source, int width, int height);
}
