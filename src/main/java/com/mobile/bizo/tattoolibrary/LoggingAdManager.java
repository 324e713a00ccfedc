/*
 * Ad manager that enables ads only while the app is not ad-free and writes a line to the app
 * logger, under the given tag, each time a load actually starts.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.ads.AdManager;

final class LoggingAdManager extends AdManager {
    private TattooLibraryApp app;
    private String logTag;
    
    LoggingAdManager(TattooLibraryApp app, Context context, String placementId, String logTag) {
        super(context, placementId);

        this.app = app;
        this.logTag = logTag;
    }
    
    @Override
    protected final boolean isAdsEnabled() {
        return !AdsAvailability.isAdFree(app.getApplicationContext());
    }

    @Override
    protected final boolean loadAd() {
        // The base result decides both whether anything is logged and what is returned.
        boolean loadingStarted = super.loadAd();

        if(loadingStarted) {
            app.logger.log(logTag + " loadAd loadingStarted");
        }

        return loadingStarted;
    }
}
