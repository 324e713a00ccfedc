// Stands in for the AppLovin SDK's interstitial (com.applovin.adview), under the short member names the app calls: ads never fill.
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
    public static boolean b(Context context) {
        return false;
    }

    /**
     * Shows the ready ad; with none ready nothing is shown.
     */
    public static void a(Activity activity) {
    }
}
