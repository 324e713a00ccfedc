/*
 * Decodes a bitmap from a source whose type each implementation fixes, using the given decode
 * options.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

import java.io.IOException;

public interface BitmapDecoder {

  Bitmap decode(Context context, Object sourceObject, Options options) throws IOException;
}
