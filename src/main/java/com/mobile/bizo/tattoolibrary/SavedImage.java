/*
 * Value holder with final fields; the file and the bitmap are stored as given and are not copied.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Result of SaveImageTask: the written file and the bitmap that was saved into it.
 */
public final class SavedImage {
    public final File file;
    public final Bitmap bitmap;

    public SavedImage(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }
}
