/*
 * Dialog fragment listing fonts as single-choice rows. It takes its host activity as a
 * FontDialogCallback in onAttach, builds the rows from the callback's fonts and sample text in
 * onCreateDialog, and on a tap passes the chosen FontItem back and dismisses itself. Cancel closes
 * the dialog without any callback.
 */
package com.mobile.bizo.lovetattoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Lists the host's fonts, each showing the sample text in that font. A tap selects the font and
 * closes the dialog.
 */
public class FontDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	/**
	 * Set in onAttach, which runs before onCreateDialog; both onCreateDialog and onClick rely on
	 * it.
	 */
	private FontDialogCallback callback;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Fonts, sample text and checked index are read from the host each time the dialog is
		// created.
		ArrayAdapter adapter = new FontAdapter(getActivity(), callback.getFonts(), callback.getSampleText());
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.font_dialog_title)
				.setSingleChoiceItems(adapter, callback.getSelectedIndex(), this)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row position; the list is fetched again, so the host must return the
		// fonts in the same order as when the dialog was built.
		callback.onFontSelected((FontItem) callback.getFonts().get(which));
		// A single-choice tap does not close an AlertDialog by itself, so the dialog is dismissed
		// here.
		dialog.dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (FontDialogCallback) activity;
		} catch (ClassCastException e) {
			// A host without the interface fails at attach time, with a message naming the
			// activity.
			throw new ClassCastException(activity.toString() + " must implement FontDialogCallback");
		}
	}

	/**
	 * Single choice rows with the sample text drawn in each row's font.
	 */
	private static final class FontAdapter extends ArrayAdapter {
		private String sampleText;

		FontAdapter(Activity activity, java.util.List fonts, String sampleText) {
			super(activity, android.R.layout.simple_list_item_single_choice, fonts);
			this.sampleText = sampleText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			// Each row shows the sample text in its own font instead of the item's toString.
			view.setText(sampleText);
			view.setTypeface(((FontItem) getItem(position)).typeface);
			return view;
		}
	}
}
