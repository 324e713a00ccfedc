// Stands in for the AdColony mediation adapter of AdMob (com.jirbo.adcolony): ads never fill.
package com.jirbo.adcolony;

import android.os.Bundle;

/**
 * Builds the network extras of the AdColony adapter. No option is set, so they are empty.
 */
public final class AdColonyBundleBuilder {

    private AdColonyBundleBuilder() {
    }

    public static Bundle build() {
        return new Bundle();
    }
}
