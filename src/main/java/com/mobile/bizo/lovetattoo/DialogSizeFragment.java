/*
 * Photo source dialog that resizes its window each time it starts, to 0.9 of the screen width with
 * the height wrapping its content.
 */
package com.mobile.bizo.lovetattoo;

import android.view.ViewGroup;

import com.mobile.bizo.tattoolibrary.PhotoSourceFragment;

/**
 * The photo source dialog, 90% of the screen wide.
 */
public class DialogSizeFragment extends PhotoSourceFragment {

	@Override
	public void onStart() {
		super.onStart();
		// 0.9 of the screen width, e.g. 972 px on a 1080 px wide screen.
		int width = (int) (0.9f * getResources().getDisplayMetrics().widthPixels);
		getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
