/*
 * Implemented by the host activity; the loading UsersContentFragment calls it when ACTION_LOADED
 * arrives.
 */
package com.mobile.bizo.tattoolibrary.social;

/**
 * Told when a sync of the users' content shown with a loading screen has ended.
 */
public interface UsersContentCallback {
	void onUsersContentLoaded(boolean success);
}
