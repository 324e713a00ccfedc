/*
 * Undo step for an erase that carries no value and calls undoErase on the view.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class EraseUndoAction extends EffectUndoAction {
    @Override
    protected final String valueToString() {
        // Erase needs no stored value, so an empty string is written.
        return "";
    }

    @Override
    protected final String getPropertyName() {
        return "erase";
    }

    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_erase;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.undoErase();
    }
}
