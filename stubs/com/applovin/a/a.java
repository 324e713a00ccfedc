// Stands in for the AppLovin mediation adapter of AdMob, under the short name the app calls (com.applovin.a.a).
package com.applovin.a;

/**
 * The AppLovin adapter; an ad request names it to pass its network extras.
 */
public final class a {
}
