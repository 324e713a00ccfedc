/*
 * Common base that the blur and brightness entries extend; it adds no members to UndoableEffect.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Base of the undo entries for a tattoo's look and shape.
 */
public abstract class EffectUndoAction extends UndoableEffect {

    protected EffectUndoAction() {
    }
}
