/*
 * Single-result callback: true when the started operation succeeded, false otherwise.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Told whether a started save or rotation has succeeded.
 */
public interface CompletionCallback {
    void onComplete(boolean success);
}
