/*
 * Drawer for the magnifier. It draws the effect view onto the given canvas, translated so that the
 * point at the held offset, given as fractions of the effect view's size, lands at the magnifier's
 * centre.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PointF;

final class EffectViewDrawer implements CanvasDrawer {
    private EffectFragment fragment;
    private PointF offset;

    EffectViewDrawer(EffectFragment fragment, PointF offset) {
        this.fragment = fragment;
        this.offset = offset;
    }

    @SuppressLint("WrongCall")
    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        // For example, offset (0.5, 0.5) with a 1000×800 effect view and a 200×200 magnifier gives
        // translate(-400, -300), which puts (500, 400) at (100, 100).
        canvas.translate(-offset.x * fragment.effectView.getWidth() + fragment.magnifierView.getWidth() / 2, -offset.y
                * fragment.effectView.getHeight() + fragment.magnifierView.getHeight() / 2);
        fragment.effectView.onDraw(canvas);
        canvas.restore();
    }
}
