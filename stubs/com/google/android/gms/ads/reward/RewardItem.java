// Stands in for Google Play services ads (com.google.android.gms.ads): ads never fill.
package com.google.android.gms.ads.reward;

/**
 * The reward a watched video grants.
 */
public interface RewardItem {
}
