// Stands in for Google Play services ads (com.google.android.gms.ads): ads never fill.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
