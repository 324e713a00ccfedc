/*
 * Two-method callback: one method signals that the work has finished, the other passes on a text
 * message.
 */
package com.mobile.bizo.tattoolibrary;

public interface LibraryCallback {
	public void onFinished();
	public void onMessage(String message);
}
