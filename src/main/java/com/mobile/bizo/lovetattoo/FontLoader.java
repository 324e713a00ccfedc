/*
 * Non-instantiable holder of one static loader that turns each file under the assets fonts folder
 * into a FontItem.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the fonts offered for the scheme text.
 */
public final class FontLoader {
    private static final String FONTS_DIR = "fonts";

    private FontLoader() {
    }

    /**
     * Loads every font file in assets/fonts, in file name order. A font is named by its file name
     * without the extension; saved text properties find their font by that name.
     */
    public static List loadFonts(Context context) {
        List fonts = new ArrayList();
        try {
            String[] files = context.getAssets().list(FONTS_DIR);
            // Sorting gives a fixed order, so the first font, which TextProperties uses as
            // fallback, is always the same one.
            Arrays.sort(files);
            for(String file : files) {
                int dot = file.lastIndexOf('.');
                // "Script.ttf" becomes "Script"; dot > 0 keeps a name such as ".otf" whole rather
                // than making it empty.
                String name = dot > 0 ? file.substring(0, dot) : file;
                fonts.add(new FontItem(name, Typeface.createFromAsset(context.getAssets(), FONTS_DIR + "/" + file)));
            }
        } catch (IOException e) {
        }
        // If the folder cannot be listed the list is empty, and callers that read the first font
        // would then fail.
        return fonts;
    }
}
