/*
 * Adapts the activity's scheme editor to the colour dialog: it reads the current text colour from
 * tattooFragment's text properties and sends a new colour through tattooFragment.setColor.
 */
package com.mobile.bizo.lovetattoo;

/**
 * The colour picker edits the text colour of the scheme editor.
 */
final class ColorSourceAdapter implements ColorPickerDialog.ColorSource {
	private LoveMainActivity activity;

	ColorSourceAdapter(LoveMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getColor() {
		return activity.tattooFragment.getTextProperties().getTextColor();
	}

	@Override
	public void setColor(int color) {
		activity.tattooFragment.setColor(color);
	}
}
