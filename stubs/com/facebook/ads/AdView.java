// Stands in for the Facebook Audience Network SDK (com.facebook.ads): ads never fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A banner view. It stays empty: every load ends in onError.
 */
public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;
    private Runnable pendingLoad;

    /**
     * The stub ignores placementId and adSize; the SDK requests ads with them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.cancel(pendingLoad);
        pendingLoad = NoFill.post(this, listener);
    }

    public void destroy() {
        NoFill.cancel(pendingLoad);
        pendingLoad = null;
        listener = null;
    }
}
