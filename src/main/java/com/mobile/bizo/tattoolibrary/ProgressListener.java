/*
 * Callback that receives each progress update of a task as a text message.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Receives the progress messages of a running task.
 */
public interface ProgressListener {
    void onProgress(String message);
}
