/*
 * Host interface for the effect screen: save the result, with or without sharing, and leave the
 * effect screen.
 */
package com.mobile.bizo.lovetattoo;

import android.graphics.Matrix;

import com.mobile.bizo.tattoolibrary.CompletionCallback;

/**
 * What the effect screen asks of its host: saving the photo with its tattoos, and leaving.
 */
public interface TattooOverlay {
    /**
     * The share flag chooses share after saving; the callback receives the outcome.
     */
    public void saveResult(boolean share, Matrix matrix, CompletionCallback callback);

    public void exitEffect();
}
