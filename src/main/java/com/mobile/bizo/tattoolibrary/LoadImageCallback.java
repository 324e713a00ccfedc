/*
 * Routes the end of an image load to the activity after logging the outcome. Failure and success
 * each go to their own handler, and both handlers get the result holder, the request and the
 * BitmapInfo given at construction.
 */
package com.mobile.bizo.tattoolibrary;

final class LoadImageCallback implements TaskCallback {

	private MainActivity activity;
	private BitmapInfo info;

	LoadImageCallback(MainActivity activity, BitmapInfo bitmapInfo) {
		this.activity = activity;
		this.info = bitmapInfo;
	}

	@Override
	public void onTaskComplete(Loadable resultHolder, LoadRequest loadRequest) {
		activity.getLogger().log("onTaskComplete LoadImageTask isSuccessful=" + loadRequest.isSuccessful());
		if(!loadRequest.isSuccessful()) {
			activity.onLoadImageFailed(resultHolder, loadRequest, info);
		} else {
			activity.onLoadImageComplete(resultHolder, loadRequest, info);
		}
	}
}
