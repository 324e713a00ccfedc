// Stands in for Google Analytics of Google Play services (com.google.android.gms.analytics): hits stay on the device.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point handing out trackers.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if(instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        // The stub ignores trackingId; the library's tracker sends hits to it.
        return new Tracker();
    }
}
