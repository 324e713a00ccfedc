package com.mobile.bizo.tattoolibrary;

/**
 * An item which produces result by executing {@code execute} method
 */
public interface Loadable {

    /**
     * Receives the outcome that execute reports.
     */
    public void setListener(LoadListener listener);

    void execute();

}
