/*
 * Receives either the result of a Loadable's request or a failure message.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Listener for loadable items
 *
 */
public interface LoadListener {

    void onComplete(Loadable loadable, LoadRequest request, Object result);

    void onFailure(String message);
}
