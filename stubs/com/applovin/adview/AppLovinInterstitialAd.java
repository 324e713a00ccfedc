// Stands in for the AppLovin SDK's interstitial (com.applovin.adview): ads never fill.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

/**
 * Full-screen AppLovin ad. No ad is ever ready.
 */
public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    /**
     * Whether an ad is ready to be shown.
     */
    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    /**
     * Shows the ready ad; with none ready nothing is shown.
     */
    public static void show(Activity activity) {
    }
}
