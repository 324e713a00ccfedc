// Stands in for the AppLovin SDK entry point (com.applovin.sdk.AppLovinSdk).
package com.applovin.sdk;

import android.content.Context;

/**
 * The AppLovin SDK.
 */
public final class AppLovinSdk {

    private AppLovinSdk() {
    }

    /**
     * Initializes the SDK. Nothing needs setting up, as no ad is ever served.
     */
    public static void initializeSdk(Context context) {
    }
}
