/*
 * Receives the ids of the photos to view and the position to start from.
 */
package com.mobile.bizo.tattoolibrary.social;

import java.util.List;

/**
 * Told when photos of an author were picked to be viewed.
 */
public interface UsersContentListener {
	void onUsersPhotosSelected(List photoIds, int index);
}
