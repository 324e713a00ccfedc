/*
 * Completion callback that passes a save or share outcome to the static helpers of
 * LoveEffectFragment, along with the fragment and the share flag it was made with.
 */
package com.mobile.bizo.lovetattoo;

import com.mobile.bizo.tattoolibrary.CompletionCallback;

/**
 * Hands the save or share result back to the effect screen.
 */
final class EffectSaveListener implements CompletionCallback {
    private LoveEffectFragment fragment;
    private boolean share;

    EffectSaveListener(LoveEffectFragment fragment, boolean share) {
        this.fragment = fragment;
        this.share = share;
    }

    @Override
    public final void onComplete(boolean success) {
        // The result is reported first and the saving state is ended second, for both save and
        // share.
        LoveEffectFragment.onSaveFinished(fragment, share, success);
        LoveEffectFragment.finishSaving(fragment, share);
    }
}
