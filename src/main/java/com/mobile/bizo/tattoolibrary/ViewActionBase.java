/*
 * Base type with a reset hook that does nothing unless a subclass overrides it.
 */
package com.mobile.bizo.tattoolibrary;

public class ViewActionBase {
    public void reset() {
    }
}
