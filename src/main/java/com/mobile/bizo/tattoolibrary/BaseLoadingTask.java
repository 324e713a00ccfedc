/*
 * Adapts AsyncTask to the Loadable contract. The no-argument execute starts the task, a subclass's
 * doInBackground fills result, and onPostExecute on the UI thread hands this task and result to
 * the LoadListener. A listener set after the task finishes never hears the outcome.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base of the background tasks. doInBackground stores the outcome in result, which is reported to
 * the listener on the UI thread. progressMessage is the text shown while the task runs.
 */
public abstract class BaseLoadingTask extends AsyncTask<Object, Object, Object> implements Loadable {
    protected Context context;
    protected String progressMessage;
    protected ProgressListener progressListener;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders the two, so no
     * locking is needed.
     */
    protected LoadRequest result;
    private LoadListener listener;

    protected BaseLoadingTask(Context context, String progressMessage) {
        this.context = context;
        this.progressMessage = progressMessage;
    }

    @Override
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public final void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Subclasses cast the parameters to Void[], so an empty Void array is passed.
     */
    @Override
    public void execute() {
        // An AsyncTask runs only once; calling execute again throws IllegalStateException.
        execute(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object ignored) {
        if (listener != null) {
            // The third argument is always null here; this base class reports no error through it.
            listener.onComplete(this, result, null);
        }
    }
}
