/*
 * Colour dialog built around a ColorPickerView: the view writes each touched colour into
 * selectedColor, and the OK and cancel listeners receive the dialog to act on that value or on the
 * source. The view starts at the given initial colour, which need not equal the source's own
 * colour.
 */
package com.mobile.bizo.lovetattoo;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Picks a colour for a ColorSource. OK hands the selected colour to the source; cancel goes back
 * to the source's colour.
 */
public class ColorPickerDialog extends AlertDialog {

	/**
	 * What the dialog edits.
	 */
	public interface ColorSource {
		int getColor();

		void setColor(int color);
	}

	ColorSource colorSource;
	/**
	 * Starts as the initial colour; ColorPickerView overwrites it on every touch.
	 */
	int selectedColor;
	ColorPickerView colorPickerView;

	public ColorPickerDialog(Context context, int initialColor, String title, ColorSource colorSource) {
		super(context);
		this.colorSource = colorSource;
		this.selectedColor = initialColor;

		colorPickerView = new ColorPickerView(context, this);
		colorPickerView.setColor(initialColor);
		setView(colorPickerView);
		setTitle(title);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new ColorApplyListener(this));
		ColorRevertListener revertListener = new ColorRevertListener(this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), revertListener);
		// Cancelling through back or an outside tap uses the same revert listener as the cancel
		// button.
		setOnCancelListener(revertListener);
	}
}
