/*
 * Restyles the inherited more-apps screen with a black background and a white, locale-aware
 * upper-case title in the app's typeface. The views come from MoreAppsActivity, so the styling
 * must run after super.onCreate.
 */
package com.mobile.bizo.lovetattoo;

import android.graphics.Color;
import android.os.Bundle;

import com.mobile.bizo.moreapps.MoreAppsActivity;

import java.util.Locale;

public class TattooMoreAppsActivity extends MoreAppsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainLayout.setBackgroundColor(Color.BLACK);

		titleTextView.setText(getString(R.string.menu_more).toUpperCase(Locale.getDefault()));
		titleTextView.setTextColor(Color.WHITE);
		((LoveTattooApp)getApplication()).getTextHelper().applyTypeface(titleTextView);
	
	}
}
