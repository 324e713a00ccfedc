/*
 * Copies the dialog's selectedColor into its colorSource when the button is pressed, then
 * dismisses the dialog.
 */
package com.mobile.bizo.lovetattoo;

import android.content.DialogInterface;

final class ColorApplyListener implements android.content.DialogInterface.OnClickListener {
		private ColorPickerDialog dialog;
		
		ColorApplyListener(ColorPickerDialog dialog) {
			super();
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.dialog.colorSource.setColor(this.dialog.selectedColor);
			this.dialog.dismiss();
		}
}
