/*
 * A gallery fragment's call to its host, passing itself along with its ids.
 */
package com.mobile.bizo.tattoolibrary.social;

import java.util.List;

/**
 * Opens the viewer on the photo at index of the gallery's photo ids.
 */
public interface UsersContentViewListener {
	void openUsersContentViewer(UsersContentGalleryFragment galleryFragment, List photoIds, int index);
}
