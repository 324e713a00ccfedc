package com.mobile.bizo.lovetattoo;

import android.content.DialogInterface;

/**
 * Discards the pick, on Cancel or back, by resetting the selection and the picker to the source's
 * current color, then dismisses the dialog.
 */
final class ColorRevertListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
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

		@Override
		public void onCancel(DialogInterface dialog) {
			onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
}
