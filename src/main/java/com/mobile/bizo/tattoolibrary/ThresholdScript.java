/*
 * Applies a brightness threshold in plain Java. An allocation's pixels are copied into an int
 * array, each one is turned into ink or cleared, and the array is copied to the output allocation.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;

/**
 * Threshold filter script of the create-tattoo screen. A pixel darker than the threshold becomes
 * ink (opaque black, keeping its own alpha); every other pixel becomes transparent.
 */
public final class ThresholdScript {
    private final RenderScript rs;
    private float threshold = 0.5f;

    /**
     * Throws RSRuntimeException when no RenderScript context can be created.
     */
    public ThresholdScript(Context context) {
        rs = RenderScript.create(context);
    }

    /**
     * Sets the threshold as a brightness in 0..1. 1 turns every pixel into ink, 0 none.
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /**
     * Runs the filter over in and writes the result to out. Both have the same size.
     */
    public void forEach(Allocation in, Allocation out) {
        // Treats the allocation as a plain 2D grid; out must hold the same number of pixels.
        int size = in.getType().getX() * in.getType().getY();
        int[] pixels = new int[size];
        in.copyTo(pixels);
        // Scaling the threshold by 255 and 1000 keeps the test in integers. Example: threshold 0.5
        // gives 127500; a gray of 127 on every channel has luma 127000 and becomes ink, while a
        // gray of 128 has 128000 and is cleared.
        int limit = (int) (threshold * 255f * 1000f);
        for(int i = 0; i < size; i++) {
            int p = pixels[i];
            // Luma weights 299/587/114 on the 0..255 channels, scaled by 1000.
            int luma = 299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff);
            // The mask keeps the top byte and zeroes the three color bytes.
            pixels[i] = luma < limit ? p & 0xff000000 : 0;
        }
        out.copyFrom(pixels);
    }

    /**
     * The element of the allocations the script reads and writes.
     */
    public Element getElement() {
        return Element.U8_4(rs);
    }

    /**
     * Releases the script's RenderScript context.
     */
    public void destroy() {
        rs.destroy();
    }
}
