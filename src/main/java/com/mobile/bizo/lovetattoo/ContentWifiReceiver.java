/*
 * Plugs an ExtraTattoosContentHelper into the shared Wi-Fi content receiver base class; each
 * createContentHelper call returns a new helper and leaves the context unused.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;

import com.mobile.bizo.content.AbstractContentWifiReceiver;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.tattoolibrary.ExtraTattoosContentHelper;

public class ContentWifiReceiver extends AbstractContentWifiReceiver {
    @Override
    public ContentHelper createContentHelper(Context context) {
        return new ExtraTattoosContentHelper();
    }
}
