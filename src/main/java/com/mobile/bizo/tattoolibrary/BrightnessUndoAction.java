/*
 * An undo entry that keeps one tattoo brightness value. It is written as text by valueToString,
 * rebuilt by the String constructor, and pushed back onto the EffectView by applyTo.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class BrightnessUndoAction extends EffectUndoAction {
    private float brightness;
    
    public BrightnessUndoAction(float brightness) {
        this.brightness = brightness;
    }
    
    /**
     * Reads back the value written by valueToString. Non-numeric text throws
     * NumberFormatException.
     */
    public BrightnessUndoAction(String actionString) {
        brightness = Float.parseFloat(extractValue(actionString));
    }

    @Override
    protected final String valueToString() {
        // The text does not depend on locale: 0.5 is always written with a dot, so parsing it back
        // works on any device.
        return String.valueOf(brightness);
    }

    @Override
    protected final String getPropertyName() {
        return "brightness";
    }

    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_brightness;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        // Sets the stored value outright; the current brightness is not consulted.
        effectView.setTattooBrightness(brightness);
    }
}
