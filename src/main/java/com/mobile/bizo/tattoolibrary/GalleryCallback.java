/*
 * Lets the gallery hand its host the photo list and the index that was tapped.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.File;

public interface GalleryCallback {
	public void onFileSelected(GalleryFragment fragment, File[] files, int position);
}
