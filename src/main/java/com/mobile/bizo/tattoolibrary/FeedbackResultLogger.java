/*
 * Receives the outcome of sending feedback and only writes it to the info log under the tag test.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.rating.SendFeedbackDBTask;

final class FeedbackResultLogger implements SendFeedbackDBTask.FeedbackSendCallback {

	FeedbackResultLogger(MainActivity activity) {}
	
	@Override
	public void onResult(SendFeedbackDBTask.FeedbackResult feedbackResult) {
		Log.i("test","feedbackResult=" + feedbackResult);
	}

}
