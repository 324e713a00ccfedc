/*
 * Completion callback that keeps the share flag from construction and passes it, together with the
 * result, to EffectFragment.onSaveResult.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Hands the save result back to the effect screen.
 */
final class SaveResultCallback implements CompletionCallback {
    private EffectFragment fragment;
    private boolean share;

    SaveResultCallback(EffectFragment fragment, boolean share) {
        this.fragment = fragment;
        this.share = share;
    }

    @Override
    public final void onComplete(boolean success) {
        fragment.onSaveResult(share, success);
    }
}
