/*
 * Single-method callback that receives a finished load's result holder and its request.
 */
package com.mobile.bizo.tattoolibrary;

public interface TaskCallback {
	public void onTaskComplete(Loadable resultHolder, LoadRequest loadRequest);
}
