/*
 * Tracks the tasks it starts and wraps each task's listener. On completion the wrapper removes the
 * task from the list and forwards the caller's userData to the shared listener.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the activity's tasks. A finished task is reported to the listener together with the
 * userData it was started with. cancelAll stops the tasks still running; they report nothing.
 */
public class TaskRunner {
    private LoadListener listener;
    private List<Loadable> tasks = new ArrayList<Loadable>();

    public TaskRunner(Activity activity, LoadListener listener) {
        this.listener = listener;
    }

    /**
     * The wrapper reports userData in place of the task's own result, which is dropped. It is set
     * before execute, so no completion can bypass it.
     */
    public void execute(Loadable task, final Object userData) {
        tasks.add(task);
        task.setListener(new LoadListener() {
            @Override
            public void onComplete(Loadable loadable, LoadRequest request, Object result) {
                tasks.remove(loadable);
                listener.onComplete(loadable, request, userData);
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure(message);
            }
        });
        task.execute();
    }

    /**
     * Every task passed to execute must be an AsyncTask, or the cast throws ClassCastException.
     */
    public void cancelAll() {
        for (Loadable task : tasks) {
            ((AsyncTask) task).cancel(true);
        }
        tasks.clear();
    }
}
