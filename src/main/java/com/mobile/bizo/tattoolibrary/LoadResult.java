/*
 * Immutable bundle from LoadImageTask. buffer is null unless a scaled pair was asked for, and file
 * is null unless the photo came from a file Uri.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A loaded photo: its bitmap, the buffer it was decoded into and the file it came from.
 */
public final class LoadResult {
	public final Bitmap bitmap;
	public final ScaledBitmapPair buffer;
	public final File file;

	public LoadResult(Bitmap bitmap, ScaledBitmapPair buffer, File file) {
		this.bitmap = bitmap;
		this.buffer = buffer;
		this.file = file;
	}
}
