/*
 * Interstitial manager that may show an ad only while the app is not ad-free. The ad-free state is
 * checked again on every call.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

final class ConditionalAdManager extends InterstitialAdManager {
    private TattooLibraryApp app;
    
    ConditionalAdManager(TattooLibraryApp app, Context context, String placementId) {
        super(context, placementId);
        
        this.app = app;
    }
    
    @Override
    protected final boolean canShow() {
        return !AdsAvailability.isAdFree(app.getApplicationContext());
    }
}
