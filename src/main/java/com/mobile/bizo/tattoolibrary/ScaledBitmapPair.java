/*
 * Keeps an original bitmap alongside a second bitmap made from it, and can return whichever of the
 * two matches a requested size.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

public class ScaledBitmapPair {
  private Bitmap original, scaled;
  
  public ScaledBitmapPair(Bitmap original) {
    this.original = original;
    this.scaled = createScaled(original, original.getHeight(), original.getWidth());
  }

  /**
   * Overridable. When the target size equals the original's, a mutable copy is returned so the
   * pair never shares one bitmap object; a null config falls back to ARGB_8888. Otherwise the
   * bitmap is resized without filtering.
   */
  protected Bitmap createScaled(Bitmap original, int targetWidth, int targetHeight) {
    if (targetWidth == original.getWidth() && targetHeight == original.getHeight()) {
      Bitmap.Config config = original.getConfig() != null ? original.getConfig() : Bitmap.Config.ARGB_8888;
      return original.copy(config, true);
    }
    return Bitmap.createScaledBitmap(original, targetWidth, targetHeight, false);
  }

  public final Bitmap getOriginal() {
    return original;
  }

  public final Bitmap getScaled() {
    return scaled;
  }
  
  /**
   * Returns a bitmap of exactly the requested size, preferring the original, but never the bitmap
   * passed in. Returns null when neither fits, or when the only match is the given bitmap itself.
   */
  public Bitmap findMatching(int targetWidth, int targetHeight, Bitmap bitmap) {
    if (targetWidth == original.getWidth() && targetHeight == original.getHeight() && original != bitmap) {
      return original;
    } else if (targetWidth == scaled.getWidth() && targetHeight == scaled.getHeight() && scaled != bitmap) {
      return scaled;
    }
    
    return null;
  }
  
  /**
   * Recycles both bitmaps and nulls the fields, so a second call does nothing; the getters and
   * findMatching must not be used afterwards.
   */
  public void recycle() {
    if (original != null) {
      original.recycle();
      original = null;
    }
    if (scaled != null) {
      scaled.recycle();
      scaled = null;
    }
  }
}
