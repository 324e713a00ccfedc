/*
 * Parcelable creator for ExtraTattoosContentHelper: reading is handed to the helper's Parcel
 * constructor, and newArray returns an array of nulls of the asked size.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an ExtraTattoosContentHelper back from a parcel.
 */
final class HelperCreator implements Parcelable.Creator<ExtraTattoosContentHelper> {

	@Override
	public ExtraTattoosContentHelper createFromParcel(Parcel in) {
		return new ExtraTattoosContentHelper(in);
	}

	@Override
	public ExtraTattoosContentHelper[] newArray(int size) {
		return new ExtraTattoosContentHelper[size];
	}
}
