package com.mobile.bizo.tattoolibrary;

/**
 * A screen whose leaving can be deferred: ConditionalRunnable goes back to start only when one is
 * given.
 */
public interface PendingTask {
}
