/*
 * Owns a RenderScript context and three same-sized allocations. Input holds the original pixels,
 * thresholded receives the ThresholdScript output, and output receives the blurred mask that is
 * copied back.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * Turns the picture in bitmap into a tattoo mask in place. The pixels are read once, at creation;
 * each process runs the threshold script over them, softens the edges with a blur of the given
 * radius and writes the result back into bitmap. Throws RSRuntimeException when RenderScript is
 * not available.
 */
final class ThresholdProcessor {
    private Bitmap bitmap;
    private ThresholdScript script;
    private RenderScript rs;
    private Allocation input;
    private Allocation thresholded;
    private Allocation output;
    private ScriptIntrinsicBlur blur;

    ThresholdProcessor(Context context, Bitmap bitmap, ThresholdScript script, Element inputElement, Element outputElement) {
        this.bitmap = bitmap;
        this.script = script;
        rs = RenderScript.create(context);
        // Later process calls always start from these original pixels, so repeated calls with new
        // settings do not compound.
        input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        thresholded = Allocation.createTyped(rs, input.getType());
        output = Allocation.createTyped(rs, input.getType());
        // The blur works on outputElement, which must match the allocations' element.
        blur = ScriptIntrinsicBlur.create(rs, outputElement);
    }

    /**
     * ScriptIntrinsicBlur accepts radii in (0, 25].
     */
    final void process(float blurRadius) {
        script.forEach(input, thresholded);
        blur.setRadius(blurRadius);
        blur.setInput(thresholded);
        blur.forEach(output);
        output.copyTo(bitmap);
    }

    /**
     * Destroys only this object's context; the ThresholdScript creates its own and has to be
     * destroyed separately.
     */
    final void release() {
        rs.destroy();
    }
}
