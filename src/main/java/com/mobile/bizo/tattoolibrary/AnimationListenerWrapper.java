/*
 * Gives an animation one fixed listener while the fragment swaps its animationListener freely.
 * Each of the three callbacks reads that field, checks it for null and forwards the event.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.animation.Animation;

/**
 * Forwards to the fragment's current animation listener, read at each event, so a listener that
 * clears itself stops receiving events.
 */
final class AnimationListenerWrapper implements Animation.AnimationListener {

    private BannerAdFragment fragment;

    AnimationListenerWrapper(BannerAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Null means no listener at this moment, so the event is dropped, not queued for later.
        if (fragment.animationListener != null) {
            fragment.animationListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.animationListener != null) {
            fragment.animationListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (fragment.animationListener != null) {
            fragment.animationListener.onAnimationRepeat(animation);
        }
    }
}
