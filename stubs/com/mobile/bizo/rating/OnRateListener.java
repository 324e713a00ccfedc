// Stand-in for the maker's rating library: told how the user answered the rate dialog.
package com.mobile.bizo.rating;

public interface OnRateListener {
	/**
	 * @param stars the stars chosen, 0 when the other (hide) button was clicked
	 * @param otherButtonClicked true when the user declined with the other button
	 */
	void onRate(int stars, boolean otherButtonClicked);
}
