/*
 * Fluent builder that chains colour adjustments into one ColorMatrix. Each call post-concatenates
 * a matrix from EffectFilter, so the adjustments take effect in call order, and each call returns
 * the builder for chaining.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.ColorMatrix;

final class ColorMatrixBuilder {
    /**
     * The matrix starts as the identity. getMatrix returns this same instance, so later apply
     * calls still change a matrix that was already handed out.
     */
    private final ColorMatrix matrix = new ColorMatrix();

    public ColorMatrixBuilder() {
    }

    public final ColorMatrixBuilder applyBrightness(float amount) {
        // postConcat applies the new matrix after everything chained so far. For example,
        // brightness followed by contrast adjusts contrast on the brightened colours.
        matrix.postConcat(EffectFilter.brightness(amount));
        return this;
    }

    public final ColorMatrixBuilder applyContrast(float amount) {
        matrix.postConcat(EffectFilter.contrast(amount));
        return this;
    }

    public final ColorMatrixBuilder applySaturation(float amount) {
        matrix.postConcat(EffectFilter.saturation(amount));
        return this;
    }

    public final ColorMatrixBuilder applyHue(float amount) {
        matrix.postConcat(EffectFilter.hue(amount));
        return this;
    }

    public final ColorMatrixBuilder applyTint(float amount) {
        matrix.postConcat(EffectFilter.tint(amount));
        return this;
    }

    public final ColorMatrix getMatrix() {
        return matrix;
    }
}
