/*
 * Seek bar listener that reruns the fragment's threshold filter on every progress change, whether
 * the change comes from the user or from code. It does nothing when tracking starts or stops.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class ThresholdChangeListener implements SeekBar.OnSeekBarChangeListener {
    private CreateTattooFragment fragment;

    ThresholdChangeListener(CreateTattooFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.refreshEffect();
    }
}
