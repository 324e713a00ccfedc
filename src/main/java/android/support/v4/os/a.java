package android.support.v4.os;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.mobile.bizo.lovetattoo.FontItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Font list and image picker lookups.
 */
public final class a {
    private static final String FONTS_DIR = "fonts";

    private a() {
    }

    /**
     * Loads every font file in assets/fonts, in file name order. A font is named by its file name
     * without the extension; saved text properties find their font by that name.
     */
    public static List a(Context context) {
        List fonts = new ArrayList();
        try {
            String[] files = context.getAssets().list(FONTS_DIR);
            Arrays.sort(files);
            for(String file : files) {
                int dot = file.lastIndexOf('.');
                String name = dot > 0 ? file.substring(0, dot) : file;
                fonts.add(new FontItem(name, Typeface.createFromAsset(context.getAssets(), FONTS_DIR + "/" + file)));
            }
        } catch (IOException e) {
        }
        return fonts;
    }

    /**
     * Counts the apps that can pick an image (ACTION_PICK for image/*).
     */
    public static int b(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return context.getPackageManager().queryIntentActivities(intent, 0).size();
    }
}
