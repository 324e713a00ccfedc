/*
 * Static helper that asks the package manager how many activities answer an image pick intent; a
 * result of zero means no app can pick an image.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.Intent;

/**
 * The apps that can pick an image.
 */
public final class PickerHelper {

    private PickerHelper() {
    }

    /**
     * Counts the apps that can pick an image (ACTION_PICK for image/*).
     */
    public static int countPickApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return context.getPackageManager().queryIntentActivities(intent, 0).size();
    }
}
