/*
 * Callback for painting into a canvas that the caller creates and owns.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Canvas;

/**
 * Draws content into a canvas owned by someone else, e.g. the magnifier.
 */
public interface CanvasDrawer {
    public void draw(Canvas canvas);
}
