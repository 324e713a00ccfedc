/*
 * Holds one category's key, localized label, lazily decoded icon and picture list, plus the
 * priority, link and free flag set after construction. The label falls back to the key through
 * TagLabelProvider, and equality covers the key and items together.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A tab of the pictures window. The icon path is a file when absolute (downloaded content),
 * otherwise an asset name.
 */
public final class TattooCategory {
	private String key;
	private String gfxPath;
	private TagLabelProvider label;
	private int priority;
	private String link;
	private boolean free;
	/**
	 * Returned as is: callers fill and change this list directly, and each change alters equals
	 * and hashCode.
	 */
	private List<BasePicture> items = new ArrayList<BasePicture>();
	private Bitmap icon;

	public TattooCategory(String key, String gfxPath, Map<String, CharSequence> labelsByLang) {
		this.key = key;
		this.gfxPath = gfxPath;
		this.label = new TagLabelProvider(key, labelsByLang);
	}

	public String getKey() {
		return key;
	}

	public String getLabel(Context context) {
		return label.getLabel(context);
	}

	/**
	 * Returns null when there is no icon or it cannot be read. Decoded once, on first use: the
	 * drawer asks again each time it binds the row.
	 */
	public Bitmap getIcon(Context context) {
		// If decoding fails, icon stays null and the next call tries again.
		if (icon == null && gfxPath != null) {
			// A path starting with a slash is read from the file system; anything else is opened
			// from the app's assets.
			icon = gfxPath.startsWith("/") ? BitmapFactory.decodeFile(gfxPath) : decodeAsset(context);
		}
		return icon;
	}

	private Bitmap decodeAsset(Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open(gfxPath);
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.e("TattooCategory", "Error while opening icon", e);
			return null;
		} finally {
			// Close errors are ignored, so an already decoded bitmap is still returned.
			try {
				if (is != null) is.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * Every picture of a free category is accessible, locked or not.
	 */
	public boolean isFree() {
		return free;
	}

	void setFree(boolean free) {
		this.free = free;
	}

	public List<BasePicture> getItems() {
		return items;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Equal key and pictures, so a changed catalogue gives another hash code.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof TattooCategory && key.equals(((TattooCategory) o).key) && items.equals(((TattooCategory) o).items);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal categories give equal hashes.
		return 31 * key.hashCode() + items.hashCode();
	}
}
