/*
 * Decodes a bitmap from an app asset whose name arrives as the source object, for the thumbnail
 * loader's two-pass decode.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.IOException;
import java.io.InputStream;

final class AssetBitmapLoader implements BitmapDecoder {

  AssetBitmapLoader(ThumbnailLoader thumbnailLoader) {}

  @Override
  public Bitmap decode(Context context, Object sourceObject, Options options) throws IOException {
    // The source object must be a String asset path, or the cast throws ClassCastException. The
    // stream is closed in finally even when decoding throws.
    InputStream stream = context.getAssets().open((String) sourceObject);
    try {
      return BitmapFactory.decodeStream(stream, null, options);
    } finally {
      stream.close();
    }
  }
}
