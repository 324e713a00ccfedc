// Stands in for Google Play services ads (com.google.android.gms.ads): ads never fill.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * What a load asks for. No network fills it, so the extras for each mediation adapter are not kept.
 */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
