/*
 * Undoable effect storing a tattoo width, saved as width=<float>, restored from that text and
 * applied to the view.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class WidthEffect extends UndoableEffect {
  private float width;

  public WidthEffect(float width) {
    this.width = width;
  }

  /**
   * Expects the full entry, such as width=1.5. Another name throws IllegalArgumentException, and a
   * bad number throws NumberFormatException.
   */
  public WidthEffect(String savedValue) {
    String value = extractValue(savedValue);
    this.width = Float.parseFloat(value);
  }

  @Override
  protected String valueToString() {
    return String.valueOf(width);
  }

  @Override
  protected String getPropertyName() {
    return "width";
  }

  @Override
  public int getLabelResId() {
    return R.string.effect_undo_width;
  }

  @Override
  public void applyTo(EffectView effectView) {
    effectView.setTattooWidth(width);
  }

}
