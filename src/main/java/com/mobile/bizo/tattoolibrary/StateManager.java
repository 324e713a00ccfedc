/*
 * Declares one operation, release, through which an implementation frees what it holds.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Shows the activity's loading state; released when the activity is destroyed.
 */
public interface StateManager {
	
	void release();
}
