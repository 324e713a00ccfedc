/*
 * Undo step that holds a tattoo contrast value, stores it as text and sets it back on the
 * EffectView.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class ContrastUndoAction extends EffectUndoAction {
    private float contrast;
    
    public ContrastUndoAction(float contrast) {
        this.contrast = contrast;
    }
    
    public ContrastUndoAction(String actionString) {
        // The value is the float text from valueToString. Text that is not a number throws
        // NumberFormatException.
        contrast = Float.parseFloat(extractValue(actionString));
    }

    @Override
    protected final String valueToString() {
        // For example, 1.5f is written as "1.5", which Float.parseFloat reads back to the same
        // value.
        return String.valueOf(contrast);
    }

    @Override
    protected final String getPropertyName() {
        return "contrast";
    }

    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_contrast;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.setTattooContrast(contrast);
    }
}
