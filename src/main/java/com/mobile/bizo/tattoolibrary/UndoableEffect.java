/*
 * Base for undo entries: each subclass names its property and formats its value, and toSavedString
 * joins them as name=value, e.g. width=1.5.
 */
package com.mobile.bizo.tattoolibrary;

public abstract class UndoableEffect {

  public final String toSavedString() {
    return getPropertyName() + "=" + valueToString();
  }

  protected final String extractValue(String savedString) {
    if (!savedString.startsWith(getPropertyName() + "="))
      throw new IllegalArgumentException("Wrong savedInstance");

    // Splits at the first '=' only, so the value may itself contain '='.
    return savedString.split("=", 2)[1];
  }

  protected abstract String valueToString();

  public abstract void applyTo(EffectView effectView);

  protected abstract String getPropertyName();

  public abstract int getLabelResId();

}
