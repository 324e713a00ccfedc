/*
 * Thin TaskRunner wrapper: load cancels every running task before executing the new one, and
 * cancel stops them all without starting another.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

/**
 * Runs one photo load at a time: a new load cancels the one still running.
 */
public final class PhotoLoader extends TaskRunner {

    public PhotoLoader(Activity activity, LoadListener listener) {
        super(activity, listener);
    }

    public final void load(Loadable task, Object userData) {
        cancelAll();
        execute(task, userData);
    }

    public final void cancel() {
        cancelAll();
    }
}
