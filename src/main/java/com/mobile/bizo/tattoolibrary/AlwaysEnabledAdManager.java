/*
 * Subclasses the shared ad manager so that ads for this placement count as enabled at all times,
 * whatever the ad-free state is.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.ads.AdManager;

final class AlwaysEnabledAdManager extends AdManager {

    AlwaysEnabledAdManager(TattooLibraryApp app, Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected final boolean isAdsEnabled() {
        return true;
    }
}
