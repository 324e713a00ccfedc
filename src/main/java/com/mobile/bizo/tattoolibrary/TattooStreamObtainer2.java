/*
 * Adapts a tattoo picture to BitmapHelper's stream source; each openBitmapInputStream call asks
 * the picture for a stream using the stored context.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.common.BitmapHelper.BitmapStreamObtainer;

import java.io.InputStream;

final class TattooStreamObtainer2 implements BitmapStreamObtainer {
  private BasePicture tattoo;
  private Context context;

  TattooStreamObtainer2(BasePicture tattoo, Context context) {
    this.tattoo = tattoo;
    this.context = context;
  }

  @Override
  public InputStream openBitmapInputStream() {
    // May return null when the picture cannot be opened; the caller closes the stream.
    return tattoo.openStream(context);
  }

}
