/*
 * Undo step for a vertical flip. It stores no value and calls flipTattooVertical on the view.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class FlipVerticalUndoAction extends EffectUndoAction {
    @Override
    protected final String valueToString() {
        // A flip has no parameters, so an empty string is written.
        return "";
    }

    @Override
    protected final String getPropertyName() {
        return "flipVertical";
    }

    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_verflip;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.flipTattooVertical();
    }
}
