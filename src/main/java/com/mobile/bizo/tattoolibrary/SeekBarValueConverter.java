/*
 * Linear conversion between slider progress and a float range, using the maximum of the
 * controller's seek bar as the full scale.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.IProgressValueConverter;

/**
 * Maps the right drawer's slider progress linearly onto a property range and back; e.g. progress
 * 50 of 100 in the range 0..2 is 1.
 */
final class SeekBarValueConverter implements IProgressValueConverter {
    private RightDrawerController controller;

    SeekBarValueConverter(RightDrawerController controller) {
        this.controller = controller;
    }

    final float toValue(int progress, float min, float max) {
        return min + (max - min) * progress / controller.seekBar.getMax();
    }

    final int toProgress(float value, float min, float max) {
        // Rounds to the nearest step: the value 0.5 in the range 0..2 with a maximum of 100 gives
        // round(25.0) = 25. min must differ from max, or this divides by zero.
        return Math.round((value - min) / (max - min) * controller.seekBar.getMax());
    }
}
