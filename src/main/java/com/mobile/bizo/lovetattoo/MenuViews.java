package com.mobile.bizo.lovetattoo;

import com.mobile.bizo.tattoolibrary.MenuFragment;

/**
 * The app's start screen; the library menu does the work.
 */
public class MenuViews extends MenuFragment {
}
