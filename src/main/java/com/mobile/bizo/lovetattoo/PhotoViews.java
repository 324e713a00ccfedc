package com.mobile.bizo.lovetattoo;

import com.mobile.bizo.tattoolibrary.ResultPhotoFragment;

/**
 * The app's viewer of a saved result; the library viewer does the work.
 */
public class PhotoViews extends ResultPhotoFragment {
}
