package com.mobile.bizo.lovetattoo;

import android.content.DialogInterface;

/**
 * Discards the pick by resetting the selection and the picker to the source's current color, then
 * dismisses the dialog.
 */
final class ColorRevertListener implements DialogInterface.OnClickListener {
	private ColorPickerDialog dialog;
		
		ColorRevertListener(ColorPickerDialog dialog) {
			super();
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.dialog.selectedColor = this.dialog.colorSource.getColor();
			
			this.dialog.colorPickerView.setColor(this.dialog.selectedColor);
			
			this.dialog.dismiss();
		}
}
