/*
 * Requests that PendingAd and its swipe listener send to the host. They ask for a new picture,
 * text, color or font, for the next or previous picture, and they hand over the chosen page
 * layout.
 */
package com.mobile.bizo.lovetattoo;

import android.view.ViewGroup;

import com.mobile.bizo.tattoolibrary.BasePicture;

public interface TattooDialogListener {

	void onChangePicture(PendingAd fragment);

	void onNextPicture(PendingAd fragment, BasePicture picture);

	void onChangeText(PendingAd fragment);

	void onPreviousPicture(PendingAd fragment, BasePicture picture);

	void onChangeColor(PendingAd fragment);

	void onChangeFont(PendingAd fragment);

	void showTattooGroup(ViewGroup layout);
}
