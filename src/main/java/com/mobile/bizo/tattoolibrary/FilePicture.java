/*
 * Picture backed by a file on disk. openStream and loadBitmap both read the stored file, and the
 * picture counts as available only while that file exists.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture which reads bitmap data from a given file
 */
public final class FilePicture extends BasePicture {
    private File file;

    public FilePicture(File file, String source, boolean flipHoriz, int levelKey, boolean isFaded, boolean lrtb) {
        super(source, flipHoriz, levelKey, isFaded, lrtb);
        this.file = file;
    }

    @Override
    public final InputStream openStream(Context context) {
        return openStream(file);
    }

    /**
     * A failure to open is logged and returns null instead of throwing, so callers of openStream
     * must check for null.
     */
    private static InputStream openStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            Log.e("FilePicture", "Error while opening file", e);
            return null;
        }
    }

    @Override
    public final boolean isAvailable() {
        // A null file counts as unavailable instead of causing an exception.
        return file != null && file.exists();
    }

    @Override
    public final Bitmap loadBitmap(Context context) {
        return decodeBitmap(context, file);
    }

    public final File getFile() {
        return file;
    }
}
