/*
 * Decodes a bitmap from a File passed as the source object; one of the decoders the thumbnail
 * loader chooses.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.File;

final class FileBitmapLoader implements BitmapDecoder {

  FileBitmapLoader(ThumbnailLoader thumbnailLoader) {}

  @Override
  public Bitmap decode(Context context, Object sourceObject, Options options) {
    // The source must be a File. decodeFile returns null rather than throwing when the file cannot
    // be read or decoded.
    return BitmapFactory.decodeFile(((File) sourceObject).getAbsolutePath(), options);
  }
}
