/*
 * Inflates the menu layout, points nine buttons at this fragment and maps each click to one
 * MenuCallback method. onAttach casts the activity to MenuCallback, which must happen before
 * onCreate calls onMenuLoaded. The start button reuses that same call.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.adbutton.AdButtonInfo;
import com.mobile.bizo.lovetattoo.R;

/**
 * Start screen. Every button goes to the hosting MenuCallback; the host is told once, when the
 * menu is first created, so it can ask for a photo at once.
 */
public class MenuFragment extends BannerAdFragment implements View.OnClickListener {
	/**
	 * Set in onAttach; every click goes through it.
	 */
	protected MenuCallback callback;
	private AdButtonInfo adButton;

	/**
	 * The promoted app shown by the ad button, or null when there is none.
	 */
	public final AdButtonInfo getAdButton() {
		return adButton;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored menu does not ask again.
		if(savedInstanceState == null) {
			// Runs in onCreate, after onAttach has set callback.
			callback.onMenuLoaded(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_fragment, container, false);
		int[] buttonIds = {R.id.menu_start, R.id.menu_gallery, R.id.menu_users_content, R.id.menu_upgrade,
				R.id.menu_facebook, R.id.menu_rate, R.id.menu_more, R.id.menu_settings, R.id.menu_share};
		for(int id : buttonIds) {
			// Every id must exist in the layout, or findViewById returns null and this call
			// throws.
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.menu_start) {
			// Same call as on first creation, so pressing start repeats that first step.
			callback.onMenuLoaded(this);
		} else if(id == R.id.menu_gallery) {
			callback.openGalleryAlbums();
		} else if(id == R.id.menu_users_content) {
			callback.openUsersContentFragment();
		} else if(id == R.id.menu_upgrade) {
			callback.onUpgradeRequested();
		} else if(id == R.id.menu_facebook) {
			callback.onFacebookRequested(this);
		} else if(id == R.id.menu_rate) {
			callback.onRateRequested();
		} else if(id == R.id.menu_more) {
			callback.openMoreApps();
		} else if(id == R.id.menu_settings) {
			callback.openSettings();
		} else if(id == R.id.menu_share) {
			callback.shareApp();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (MenuCallback) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity named, so a host without MenuCallback fails as soon as it
			// attaches.
			throw new ClassCastException(activity.toString() + " must implement MenuCallback");
		}
	}
}
