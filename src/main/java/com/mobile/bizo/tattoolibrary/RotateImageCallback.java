/*
 * Finishes an image rotation. On success, the rotated bitmap replaces the one in the shared static
 * baseBitmapInfo. In either case, the optional completion callback then gets the success flag.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

final class RotateImageCallback implements TaskCallback {

	private MainActivity activity;
	private CompletionCallback callback;
	
	RotateImageCallback(MainActivity activity, CompletionCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public void onTaskComplete(Loadable resultHolder, LoadRequest loadRequest) {
		boolean isSuccessful = loadRequest.isSuccessful();
		
		activity.getLogger().log("onTaskComplete RotateImageTask isSuccessful=" + isSuccessful);
		
		if (isSuccessful) {
			Bitmap newBitmap = (Bitmap) loadRequest.getResult();
			// The old bitmap is read for the log before it is replaced, so one log line shows both
			// objects.
			activity.getLogger().log("onTaskComplete RotateImageTask, oldBitmap=" + MainActivity.baseBitmapInfo.getBitmap() + ", newBitmap=" + newBitmap);		
			MainActivity.baseBitmapInfo.setBitmap(newBitmap);
		}
		if (callback != null) callback.onComplete(isSuccessful);
	}
}
