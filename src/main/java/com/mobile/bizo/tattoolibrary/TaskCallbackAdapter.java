/*
 * Bridges LoadListener to TaskCallback: on completion, userData must be a TaskCallback, which then
 * gets the result. Any other userData, null included, throws ClassCastException. Failure messages
 * are ignored.
 */
package com.mobile.bizo.tattoolibrary;

final class TaskCallbackAdapter implements LoadListener {

	TaskCallbackAdapter(MainActivity activity) {}
	
	@Override
	public void onFailure(String message) {}

	@Override
	public void onComplete(Loadable resultHolder, LoadRequest loadRequest, Object userData) {
		if (userData instanceof TaskCallback) {
			((TaskCallback) userData).onTaskComplete(resultHolder, loadRequest);
		} else {
			throw new ClassCastException("UserData should be an instance of OnTaskCompleteCallback");
		}
	}

}
