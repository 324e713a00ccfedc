/*
 * Supplies BitmapHelper with an input stream for one file, opened through the content resolver of
 * the owning loader's context.
 */
package com.mobile.bizo.tattoolibrary;

import android.net.Uri;

import com.mobile.bizo.common.BitmapHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class FileBitmapStreamObtainer implements BitmapHelper.BitmapStreamObtainer {
    
    private File file;
    private BitmapPoolLoader loader;
    

    FileBitmapStreamObtainer(BitmapPoolLoader loader, File file) {
        this.loader = loader;
        this.file = file;
    }
    
    @Override
    public final InputStream openBitmapInputStream() throws FileNotFoundException {
        // Opens the file through a file Uri and the content resolver, not a FileInputStream; a
        // missing file comes back as FileNotFoundException.
        return loader.context.getContentResolver().openInputStream(Uri.fromFile(file));
    }
}
