/*
 * Waits for layout because seekBar.getHeight() is 0 before it. The finished drawable is written
 * straight into the controller's colorProgressDrawable field.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;

/**
 * Once the seek bar is laid out, builds the colour bar's drawable: white (no colour) followed by
 * the hue circle, and removes itself.
 */
final class SeekBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private RightDrawerController controller;
    private Context context;

    SeekBarLayoutListener(RightDrawerController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // Red appears at both ends of the hue part, which closes the circle; white comes first, at
        // the left end.
        int[] colors = { Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // The bar is as thick as a tenth of its length, e.g. 60 px for a 600 px slider.
        drawable.setSize(controller.seekBar.getHeight(), controller.seekBar.getHeight() / 10);
        controller.colorProgressDrawable = drawable;
        // Uses the deprecated removal call, hence the SuppressWarnings; without the removal the
        // drawable would be rebuilt on every layout pass.
        controller.seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
