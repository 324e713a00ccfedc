package com.mobile.bizo.tattoolibrary;

/**
 * Base of the app's tattoo editor screen, where the tattoo is composed before it is placed on the
 * photo.
 */
public abstract class TattooEditorFragment extends BannerAdFragment {
}
