/*
 * Callback with one method for each outcome of a picture load: loaded, failed or cancelled.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Receives the outcome of a picture load started for it.
 */
public interface PictureLoadListener {
    void onPictureLoaded(BasePicture picture);

    void onPictureLoadFailed();

    void onPictureLoadCancelled();
}
