package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.rating.OnRateListener;

final class RateListener implements OnRateListener {

	private MainActivity activity;
	
	RateListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRate(int stars, boolean otherButtonClicked) {
		// Only ratings of four stars or more set ratedHighly.
		if(stars > 3) {
	         activity.ratedHighly = true;
		}
	}

}
