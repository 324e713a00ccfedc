/*
 * Rebuilds BitmapInfo objects from a Parcel through BitmapInfo's Parcel constructor, which has to
 * read values in the order they were written.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of BitmapInfo.
 */
final class BitmapInfoCreator implements Parcelable.Creator<BitmapInfo> {

	@Override
	public BitmapInfo createFromParcel(Parcel source) {
		return new BitmapInfo(source);
	}

	@Override
	public BitmapInfo[] newArray(int size) {
		return new BitmapInfo[size];
	}
}
