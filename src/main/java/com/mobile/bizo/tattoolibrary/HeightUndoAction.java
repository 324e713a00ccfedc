/*
 * Undo step that holds a tattoo height, stores it as float text and sets it back on the
 * EffectView.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class HeightUndoAction extends EffectUndoAction {
    private float height;
    
    public HeightUndoAction(float height) {
        this.height = height;
    }
    
    public HeightUndoAction(String actionString) {
        // Reads the float text written by valueToString. Text that is not a number throws
        // NumberFormatException.
        height = Float.parseFloat(extractValue(actionString));
    }

    @Override
    protected final String valueToString() {
        // For example, 0.75f is written as "0.75".
        return String.valueOf(height);
    }

    @Override
    protected final String getPropertyName() {
        return "height";
    }

    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_height;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.setTattooHeight(height);
    }
}
