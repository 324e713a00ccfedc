package com.mobile.bizo.lovetattoo;

import com.mobile.bizo.tattoolibrary.NotificationSettings;

/**
 * The app's settings screen; the library settings do the work.
 */
public class SettingsFragment extends NotificationSettings {
}
