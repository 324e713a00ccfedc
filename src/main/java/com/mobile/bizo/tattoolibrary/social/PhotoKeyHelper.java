/*
 * Derives a photo key by passing the string form of the URI to HashHelper, so only the URI text
 * decides the key.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.net.Uri;

import com.mobile.bizo.common.HashHelper;

/**
 * The key of a local photo: the same photo always gets the same key, which is the name it is
 * published under.
 */
public final class PhotoKeyHelper {

	private PhotoKeyHelper() {}

	public static String getKey(Uri uri) {
		return HashHelper.calculateMD5(uri.toString());
	}
}
