/*
 * An undo entry that stores one tattoo blur value as text through valueToString and reads it back
 * through the String constructor; applyTo sets that value on the EffectView again.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class BlurUndoAction extends EffectUndoAction {
    private float blur;
    
    public BlurUndoAction(float blur) {
        this.blur = blur;
    }
    
    /**
     * Reads back the value written by valueToString. Non-numeric text throws
     * NumberFormatException.
     */
    public BlurUndoAction(String actionString) {
        blur = Float.parseFloat(extractValue(actionString));
    }

    @Override
    protected final String valueToString() {
        // String.valueOf and Float.parseFloat round-trip a float exactly, so 0.35 comes back as
        // 0.35.
        return String.valueOf(blur);
    }

    @Override
    protected final String getPropertyName() {
        return "blur";
    }

    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_blur;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.setTattooBlur(blur);
    }
}
