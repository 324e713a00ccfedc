// Stand-in for the maker's rating library: the type of the rate dialog's feedback callback.
package com.mobile.bizo.rating;

import android.content.Context;

/**
 * The rate screen itself is the dialog AppLibraryActivity.showRateAndFeedbackDialog shows; this
 * class only keeps its callback type.
 */
public final class RateActivity {

	/**
	 * Receives what a user who gave too few stars wrote.
	 */
	public interface FeedbackCallback {
		void onFeedback(Context context, int stars, String feedback);
	}

	private RateActivity() {}
}
