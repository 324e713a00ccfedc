/*
 * Undo step for a horizontal flip. It stores no value and calls flipTattooHorizontal on the view.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class FlipHorizontalUndoAction extends EffectUndoAction {
    @Override
    protected final String valueToString() {
        // A flip has no parameters, so an empty string is written.
        return "";
    }

    @Override
    protected final String getPropertyName() {
        return "flipHorizontal";
    }

    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_horflip;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.flipTattooHorizontal();
    }
}
