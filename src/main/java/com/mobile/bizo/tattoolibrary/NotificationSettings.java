/*
 * Fragment that stores its switches in the private "settings" preferences, with static getters so
 * other code can read them without the fragment. onCreateView finds the views and calls refresh to
 * load the stored values. Only then does it attach the change listeners, so those first setChecked
 * calls write nothing back. The buttons go to the activity, which must implement SettingsCallback.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mobile.bizo.lovetattoo.R;

/**
 * The settings screen: the notification switches, the upgrade, the saved photos and the
 * privacy policy (through the activity's SettingsCallback). It also keeps the tutorial flag.
 */
public class NotificationSettings extends BannerAdFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * All four keys live in this one preferences file.
	 */
	private static final String PREFS_NAME = "settings";
	private static final String KEY_TUTORIAL_ENABLED = "tutorialEnabled";
	private static final String KEY_CONTENT_NOTIFICATION = "contentNotification";
	private static final String KEY_PROMOTION_NOTIFICATION = "promotionNotification";
	
	private CheckBox contentNotificationBox;
	private CheckBox promotionNotificationBox;
	private View upgradeButton;
	
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public static boolean isTutorialDisabled(Context context) {
		// Defaults to enabled, so a fresh install shows the tutorial.
		return !getPreferences(context).getBoolean(KEY_TUTORIAL_ENABLED, true);
	}
	
	/**
	 * Turns the tutorial on or off; it is turned off once it has been seen.
	 */
	public static void setTutorialEnabled(Context context, boolean enabled) {
		// commit writes synchronously, so the value is stored when the call returns.
		getPreferences(context).edit().putBoolean(KEY_TUTORIAL_ENABLED, enabled).commit();
	}
	
	public static boolean isContentNotificationEnabled(Context context) {
		// Both notification switches default to on until the user changes them.
		return getPreferences(context).getBoolean(KEY_CONTENT_NOTIFICATION, true);
	}
	
	public static boolean isPromotionNotificationEnabled(Context context) {
		return getPreferences(context).getBoolean(KEY_PROMOTION_NOTIFICATION, true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_fragment, container, false);
		
		contentNotificationBox = (CheckBox) view.findViewById(R.id.settings_content_notification);
		promotionNotificationBox = (CheckBox) view.findViewById(R.id.settings_promotion_notification);
		upgradeButton = view.findViewById(R.id.settings_upgrade);
		// Must come before the listeners below, or loading the stored values would fire
		// onCheckedChanged and write them again.
		refresh();
		contentNotificationBox.setOnCheckedChangeListener(this);
		promotionNotificationBox.setOnCheckedChangeListener(this);
		upgradeButton.setOnClickListener(this);
		view.findViewById(R.id.settings_photos).setOnClickListener(this);
		view.findViewById(R.id.settings_privacy_policy).setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Shows the stored switches; the upgrade is offered until the full version is bought.
	 */
	public void refresh() {
		// Skipped when the views are not built yet or the fragment is detached, so it can be
		// called at any time.
		if (contentNotificationBox != null && getActivity() != null) {
			contentNotificationBox.setChecked(isContentNotificationEnabled(getActivity()));
			promotionNotificationBox.setChecked(isPromotionNotificationEnabled(getActivity()));
			// Hidden once AdsAvailability reports everything purchased.
			upgradeButton.setVisibility(AdsAvailability.isAllPurchased(getActivity()) ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only two boxes report here, so anything other than the content box is the promotion box.
		String key = buttonView == contentNotificationBox ? KEY_CONTENT_NOTIFICATION : KEY_PROMOTION_NOTIFICATION;
		getPreferences(getActivity()).edit().putBoolean(key, isChecked).commit();
	}
	
	@Override
	public void onClick(View v) {
		// The cast throws ClassCastException if the host does not implement SettingsCallback.
		SettingsCallback callback = (SettingsCallback) getActivity();
		if (v.getId() == R.id.settings_upgrade) {
			callback.onUpgradeClicked();
		} else if (v.getId() == R.id.settings_photos) {
			callback.viewSavedPhotos();
		} else {
			// Every other registered click comes from the privacy policy button.
			callback.openPrivacyPolicy();
		}
	}
}
