package com.mobile.bizo.tattoolibrary;

import android.graphics.ColorMatrix;

/**
 * Chains adjustments into one ColorMatrix. Each call post-concatenates, so call order matters.
 * getMatrix returns the live instance, so later calls keep changing it.
 */
final class ColorMatrixBuilder {
    private final ColorMatrix matrix = new ColorMatrix();

    public ColorMatrixBuilder() {
    }

    public final ColorMatrixBuilder applyBrightness(float amount) {
        matrix.postConcat(EffectFilter.access$1100(amount));
        return this;
    }

    public final ColorMatrixBuilder applyContrast(float amount) {
        matrix.postConcat(EffectFilter.access$1500(amount));
        return this;
    }

    public final ColorMatrixBuilder applySaturation(float amount) {
        matrix.postConcat(EffectFilter.access$1600(amount));
        return this;
    }

    public final ColorMatrixBuilder applyHue(float amount) {
        matrix.postConcat(EffectFilter.access$1700(amount));
        return this;
    }

    public final ColorMatrixBuilder applyTint(float amount) {
        matrix.postConcat(EffectFilter.access$1800(amount));
        return this;
    }

    public final ColorMatrix getMatrix() {
        return matrix;
    }
}
