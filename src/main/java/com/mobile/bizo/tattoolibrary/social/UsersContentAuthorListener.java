/*
 * Implemented by the host activity; the viewer and the users' content fragment cast getActivity()
 * to it.
 */
package com.mobile.bizo.tattoolibrary.social;

/**
 * Opens the profile of an author picked in the ranking or in the viewer.
 */
public interface UsersContentAuthorListener {
	void onAuthorSelected(UsersContentAuthor author);

	void openAuthorProfile(UsersContentAuthor author);
}
