/*
 * Decodes a bitmap from an app resource whose id arrives as an Integer source object, for the
 * thumbnail loader.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

final class ResourceBitmapLoader implements BitmapDecoder {

  ResourceBitmapLoader(ThumbnailLoader thumbnailLoader) {}

  @Override
  public Bitmap decode(Context context, Object sourceObject, Options options) {
    // Unboxes the source, so a null or non-Integer source throws.
    return BitmapFactory.decodeResource(context.getResources(), (Integer) sourceObject, options);
  }
}
