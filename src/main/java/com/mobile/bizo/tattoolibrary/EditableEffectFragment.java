package com.mobile.bizo.tattoolibrary;

/**
 * Effect screen that takes further tattoo pictures: MainActivity loads a chosen picture and hands
 * it over as its PictureLoadListener.
 */
public abstract class EditableEffectFragment extends BaseEffectFragment implements PictureLoadListener {

    /**
     * Shows that a picture is being loaded for this screen.
     */
    public abstract void showProgress();
}
