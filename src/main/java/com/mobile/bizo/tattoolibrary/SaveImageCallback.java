/*
 * Finishes an image save. On success the activity is told, and then either the share dialog opens
 * or the bitmap is recycled. On failure the error and its stack trace go to ACRA as a silent
 * report. The optional completion callback runs last in both cases.
 */
package com.mobile.bizo.tattoolibrary;

import org.acra.ACRA;

final class SaveImageCallback implements TaskCallback {

	private MainActivity activity;
	private boolean showResult;
	private CompletionCallback callback;
	
	SaveImageCallback(MainActivity activity, boolean showResult, CompletionCallback callback) {
		this.activity = activity;
		this.showResult = showResult;
		this.callback = callback;
	}
	
	@Override
	public void onTaskComplete(Loadable resultHolder, LoadRequest loadRequest) {
		
		boolean isSuccessful = loadRequest.isSuccessful();
		activity.getLogger().log("onTaskComplete SaveImageTask isSuccessful=" + isSuccessful);
		
		if (loadRequest.isSuccessful()) {
			SavedImage savedImage = (SavedImage) loadRequest.getResult();

			activity.onImageSaved(savedImage);

			if (showResult) {
				activity.showShareDialog(savedImage.file, savedImage.bitmap, true);
			} else if (savedImage.bitmap != null) {
				savedImage.bitmap.recycle();
			}
		} else {
			// The failure result counts as the error only when it is a Throwable. Otherwise t is
			// null, and the cause entry is skipped.
			Throwable t = (loadRequest.getResult() instanceof Throwable ? (Throwable)loadRequest.getResult() : null);
			ACRA.getErrorReporter().putCustomData("saveException", activity.getStackTraceText(t));
			if (t != null && t.getCause() != null) {
				ACRA.getErrorReporter().putCustomData("saveExceptionCause", activity.getStackTraceText(t.getCause()));
			}
			
			ACRA.getErrorReporter().handleSilentException(t);
		}
		
		if (callback != null) callback.onComplete(isSuccessful);
	}

}
