// Stands in for the AppLovin SDK entry point, under the short names the app calls (com.applovin.c.m).
package com.applovin.c;

import android.content.Context;

/**
 * The AppLovin SDK.
 */
public final class m {

    private m() {
    }

    /**
     * Initializes the SDK. Nothing needs setting up, as no ad is ever served.
     */
    public static void a(Context context) {
    }
}
