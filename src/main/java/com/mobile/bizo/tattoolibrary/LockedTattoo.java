/*
 * Asset-backed picture: openStream and loadBitmap both read the same asset file given at
 * construction.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * The "create your own tattoo" item. Choosing it asks for a photo to cut a new tattoo from; only
 * its thumbnail comes from the assets.
 */
public final class LockedTattoo extends BasePicture {
	private String assetName;

	public LockedTattoo(String name, String assetName) {
		super(name, true, 0, false, false);
		this.assetName = assetName;
	}

	@Override
	public InputStream openStream(Context context) {
		try {
			return context.getAssets().open(assetName);
		} catch (IOException e) {
			// Callers get null instead of an exception when the asset is missing.
			Log.e("LockedTattoo", "Error while opening asset", e);
			return null;
		}
	}

	@Override
	public Bitmap loadBitmap(Context context) {
		return decodeBitmap(context, assetName);
	}
}
