/*
 * Forwards the end of a tattoo picture load to a PictureLoadListener after logging the outcome
 * through the activity's logger. On success it passes on the loaded BasePicture; on failure it
 * calls the listener's failure method with no argument.
 */
package com.mobile.bizo.tattoolibrary;

final class TattooImageCallback implements TaskCallback {

	private PictureLoadListener target;
	private BasePicture fallback;
	private MainActivity activity;

	TattooImageCallback(MainActivity activity, PictureLoadListener target, BasePicture fallback) {
		this.activity = activity;
		this.target = target;
		this.fallback = fallback;
	}

	@Override
	public void onTaskComplete(Loadable resultHolder, LoadRequest loadRequest) {
		boolean isSuccessful = loadRequest.isSuccessful();
		activity.getLogger().log("onTaskComplete TattooImageTask isSuccessful=" + isSuccessful);
		if (loadRequest.isSuccessful()) {
			target.onPictureLoaded((BasePicture)loadRequest.getResult());
		} else {
			target.onPictureLoadFailed();
		}
	}
}
