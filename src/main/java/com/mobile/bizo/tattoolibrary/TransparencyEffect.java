/*
 * Undoable effect holding a tattoo transparency value, saved as transparency=<float> and applied
 * by setting the view's tattoo transparency.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class TransparencyEffect extends UndoableEffect {
  private float transparency;

  public TransparencyEffect(float transparency) {
    this.transparency = transparency;
  }

  /**
   * Takes the whole saved entry. A wrong name throws IllegalArgumentException and a non-numeric
   * value throws NumberFormatException.
   */
  public TransparencyEffect(String savedValue) {
    String value = extractValue(savedValue);
    this.transparency = Float.parseFloat(value);
  }

  @Override
  protected String valueToString() {
    return String.valueOf(transparency);
  }

  @Override
  protected String getPropertyName() {
    return "transparency";
  }

  @Override
  public int getLabelResId() {
    return R.string.effect_undo_transparency;
  }

  @Override
  public void applyTo(EffectView effectView) {
    effectView.setTattooTransparency(transparency);
  }

}
