/*
 * Three static getters share newFile, which creates the folder when needed and names a new JPEG in
 * it.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.Environment;

import com.mobile.bizo.lovetattoo.R;

import java.io.File;

/**
 * Where saved photos go, in order of preference: the public Pictures folder, the app's external
 * Pictures folder and its internal storage. Each call names a new JPEG file there, or returns null
 * when the folder cannot be made.
 */
public final class SaveLocations {

    private SaveLocations() {
    }

    public static File getPrimaryFile(Context context) {
        return newFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name)));
    }

    public static File getSecondaryFile(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable, and newFile
        // turns that into a null result.
        return newFile(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    public static File getTertiaryFile(Context context) {
        return newFile(new File(context.getFilesDir(), "photos"));
    }

    private static File newFile(File folder) {
        // mkdirs returns false for a folder that already exists, so isDirectory is checked as
        // well.
        if (folder == null || !(folder.mkdirs() || folder.isDirectory())) {
            return null;
        }
        // The name carries the current time in milliseconds, as in tattoo_<millis>.jpg; the file
        // itself is not created here.
        return new File(folder, "tattoo_" + System.currentTimeMillis() + ".jpg");
    }
}
