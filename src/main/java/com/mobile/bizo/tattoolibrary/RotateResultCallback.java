/*
 * Completion callback that passes the rotation's success flag straight to
 * EffectFragment.onRotateResult.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Hands the photo rotation result back to the effect screen.
 */
final class RotateResultCallback implements CompletionCallback {
    private EffectFragment fragment;

    RotateResultCallback(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete(boolean success) {
        fragment.onRotateResult(success);
    }
}
