package com.mobile.bizo.lovetattoo;

/**
 * The app's gallery of saved results; the library gallery does the work.
 */
public class GalleryFragment extends com.mobile.bizo.tattoolibrary.GalleryFragment {
}
