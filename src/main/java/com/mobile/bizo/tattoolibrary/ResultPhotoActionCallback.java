/*
 * Actions the host activity must handle for the result photo screen: dismissing or sharing a
 * photo, and a failed load.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.File;

public interface ResultPhotoActionCallback {

    public void onResultDismissed(File photoFile);
    public void onResultShared(ResultPhotoFragment fragment, File photoFile);
    public void onLoadingFailed();
}
