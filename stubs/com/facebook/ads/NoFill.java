// Stands in for the Facebook Audience Network SDK (com.facebook.ads): ads never fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers a load with NO_FILL on the main thread, after the caller's code has run, as the SDK
 * calls back asynchronously. A destroyed ad is not called back.
 */
final class NoFill implements Runnable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Ad ad;
    private final AdListener listener;

    private NoFill(Ad ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    static Runnable post(Ad ad, AdListener listener) {
        if(listener == null) {
            return null;
        }
        NoFill noFill = new NoFill(ad, listener);
        mainHandler.post(noFill);
        return noFill;
    }

    static void cancel(Runnable pending) {
        if(pending != null) {
            mainHandler.removeCallbacks(pending);
        }
    }

    @Override
    public void run() {
        listener.onError(ad, AdError.NO_FILL);
    }
}
