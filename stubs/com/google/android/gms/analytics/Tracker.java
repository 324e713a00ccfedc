// Stands in for Google Analytics of Google Play services (com.google.android.gms.analytics): hits stay on the device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps every hit it is sent, in order, instead of sending it.
 */
public class Tracker {
    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker() {
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
