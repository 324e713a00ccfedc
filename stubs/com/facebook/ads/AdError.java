// Stands in for the Facebook Audience Network SDK (com.facebook.ads): ads never fill.
package com.facebook.ads;

/**
 * Why an ad failed to load.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
