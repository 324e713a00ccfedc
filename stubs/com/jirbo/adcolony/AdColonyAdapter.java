// Stands in for the AdColony mediation adapter of AdMob (com.jirbo.adcolony): ads never fill.
package com.jirbo.adcolony;

/**
 * The AdColony adapter; an ad request names it to pass its network extras.
 */
public final class AdColonyAdapter {
}
