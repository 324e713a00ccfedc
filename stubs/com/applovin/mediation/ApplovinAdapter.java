// Stands in for the AppLovin mediation adapter of AdMob (com.applovin.mediation.ApplovinAdapter).
package com.applovin.mediation;

/**
 * The AppLovin adapter; an ad request names it to pass its network extras.
 */
public final class ApplovinAdapter {
}
