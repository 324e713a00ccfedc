/*
 * Positive-button handler of the change-text dialog. It holds the dialog's EditText and hands its
 * text to the activity's tattooFragment.
 */
package com.mobile.bizo.lovetattoo;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in the change-text dialog: the entered text goes to the scheme editor.
 */
final class TextInputClickListener implements DialogInterface.OnClickListener {
	private LoveMainActivity activity;
	private EditText editText;

	TextInputClickListener(LoveMainActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Read when OK is tapped; empty input is passed on as an empty string.
		activity.tattooFragment.setText(editText.getText().toString());
	}
}
