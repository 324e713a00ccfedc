/*
 * Single-method strategy interface that lets callers swap the rule that picks the sample size.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Chooses the decoding sample size for an image of the given size.
 */
public interface SampleSizeStrategy {
    int calculateSampleSize(int width, int height);
}
