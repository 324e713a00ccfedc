package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.IOException;

/**
 * sourceObject must be an asset path String. Opening a missing asset throws IOException.
 */
final class AssetBitmapLoader implements BitmapDecoder {

  AssetBitmapLoader(ThumbnailLoader thumbnailLoader) {}

  @Override
  public Bitmap decode(Context context, Object sourceObject, Options options) throws IOException {
    return BitmapFactory.decodeStream(context.getAssets().open((String) sourceObject), null,
        options);
  }
}
