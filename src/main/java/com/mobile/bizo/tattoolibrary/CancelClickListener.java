/*
 * Sends the cancel button through the activity's back handling, so cancel and the back key share
 * one exit path.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Cancel on the create-tattoo screen leaves it like the back key does.
 */
final class CancelClickListener implements View.OnClickListener {
	private CreateTattooFragment fragment;

	CancelClickListener(CreateTattooFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().onBackPressed();
	}
}
