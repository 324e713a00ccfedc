/*
 * Gives every effect screen the same reaction to a reloaded photo, which is a rebind through
 * refreshEffectView, and final shortcuts to the inherited text styling helpers.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.TextView;

/**
 * Base of the effect screens, which show the photo with the tattoos over it. MainActivity tells
 * it when the photo has been (re)loaded.
 */
public abstract class BaseEffectFragment extends BannerAdFragment implements PendingTask {

    /**
     * Binds the effect view to the activity's current photo and tattoos.
     */
    public abstract void refreshEffectView();

    /**
     * Leaves the screen and releases what it shows.
     */
    public abstract void onExitRequested();

    /**
     * An override that skips refreshEffectView leaves the view bound to the previous photo.
     */
    public void onPhotoLoaded() {
        refreshEffectView();
    }

    /**
     * Final, so subclasses cannot change how fonts are applied; it only delegates to the inherited
     * bindTextViews.
     */
    protected final void applyTypeface(TextView... views) {
        bindTextViews(views);
    }

    /**
     * Button captions are shown in upper case (device locale).
     */
    protected final void styleButtons(TextView... buttons) {
        initTextViews(buttons);
    }
}
