/*
 * Undo entry for a tattoo's add-colour value. It is parsed from its action string, written back as
 * a decimal string under the property name addColor, labelled with its own string resource and
 * applied through setTattooAddColor.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class AddColorUndoAction extends EffectUndoAction {
    private int addColor;
    
    /**
     * Reads back the value written by valueToString. Non-numeric text throws
     * NumberFormatException.
     */
    public AddColorUndoAction(String actionString) {
        addColor = Integer.parseInt(extractValue(actionString));
    }

    @Override
    protected final String valueToString() {
        return String.valueOf(addColor);
    }

    @Override
    protected final String getPropertyName() {
        return "addColor";
    }

    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_add_color;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        // Replays the stored value onto the effect view's tattoo.
        effectView.setTattooAddColor(addColor);
    }
}
