/*
 * A picture whose image data come from a named entry in the app's assets, opened through the given
 * AssetManager. The other attributes are passed to BasePicture, and loadBitmap decodes by the
 * asset name.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

public final class AssetPicture extends BasePicture {
	private AssetManager am;
	private String assetName;
	
	public AssetPicture(AssetManager am, String assetName, String name, boolean free, int weight, boolean color, boolean isNew) {
		super(name, free, weight, color, isNew);
		this.am = am;
		this.assetName = assetName;
	}

	@Override
	public InputStream openStream(Context context) {
		InputStream is = null;
		// If the asset cannot be opened, the error is logged and null is returned, so callers of
		// openStream must check for null.
		try {
			is = am.open(assetName);
		} catch (IOException e) {
			android.util.Log.e("AssetPicture", "Error while opening asset", e);
		}
		
		return is;
	}
	
	@Override
	public Bitmap loadBitmap(Context context) {
		return decodeBitmap(context, assetName);
	}
	
	public String getAssetName() {
		return assetName;
	}
	
}
