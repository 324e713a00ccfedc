package com.mobile.bizo.tattoolibrary;

final class SampleSizeCalculator implements SampleSizeStrategy {
    private int minSize;
    private float maxBytes;

    SampleSizeCalculator(GalleryFragment fragment, int thumbMinSize, float allowedMem) {
        minSize = thumbMinSize;
        maxBytes = allowedMem;
    }

    private static double log2(double a) {
        return Math.log(a) / Math.log(2);
    }

    /**
     * Returns the larger of two powers of two: one keeps √(w·h)/s ≥ minSize, the other keeps
     * 4·w·h/s² ≤ maxBytes. For 4000×3000, 300 and 335544 this gives max(8, 16) = 16.
     */
    @Override
    public final int calculateSampleSize(int width, int height) {
        int minSizeSample = Math.max(1, (int) Math.pow(2, Math.floor(log2(Math.sqrt((1.0 * width / minSize) * height / minSize)))));
        int memorySample = Math.max(1, (int) Math.pow(2, Math.ceil(log2(Math.sqrt((4 * width) * height / maxBytes)))));

        return Math.max(minSizeSample, memorySample);
    }
}
