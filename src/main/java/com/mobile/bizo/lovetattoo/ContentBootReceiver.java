/*
 * Plugs an ExtraTattoosContentHelper into the shared content receiver base class; each
 * createContentHelper call returns a new helper and leaves the context unused.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;

import com.mobile.bizo.content.AbstractContentBootReceiver;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.tattoolibrary.ExtraTattoosContentHelper;

public class ContentBootReceiver extends AbstractContentBootReceiver {
    @Override
    public ContentHelper createContentHelper(Context context) {
        return new ExtraTattoosContentHelper();
    }
}
