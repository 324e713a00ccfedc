/*
 * Undoable effect that records a tattoo's transform matrix, saving it as nine comma-separated
 * floats and rebuilding it from that text.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

import com.mobile.bizo.lovetattoo.R;

public final class PositionEffect extends UndoableEffect {
  private Matrix matrix;

  public PositionEffect(Matrix matrix) {
    this.matrix = matrix;
  }

  /**
   * The text after position= is split on commas and each field parsed as a float. A non-numeric
   * field throws NumberFormatException, and Matrix.setValues needs at least nine values.
   */
  public PositionEffect(String savedValue) {
    String last = extractValue(savedValue);
    Matrix parsed;
    if (last != null) {
      String[] fields = last.split(",");
      float[] values = new float[fields.length];
      for (int i = 0; i < fields.length; i++) {
        values[i] = Float.parseFloat(fields[i]);
      }
      parsed = new Matrix();
      parsed.setValues(values);
    } else {
      parsed = null;
    }
    this.matrix = parsed;
  }

  @Override
  protected String valueToString() {
    // A null matrix saves as null, so toSavedString gives the text position=null.
    if (matrix == null) {
      return null;
    }

    float[] matrixValues = new float[9];
    matrix.getValues(matrixValues);

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < 9; i++) {
      builder.append(matrixValues[i]).append(",");
    }

    // Drops the trailing comma after the ninth value.
    if (builder.length() > 0) {
      builder.deleteCharAt(builder.length() - 1);
    }

    return builder.toString();
  }

  @Override
  protected String getPropertyName() {
    return "position";
  }

  @Override
  public int getLabelResId() {
    return R.string.effect_undo_position;
  }

  @Override
  public void applyTo(EffectView effectView) {
    effectView.setTattooPosition(this);
  }

  public Matrix getMatrix() {
    return matrix;
  }

}
