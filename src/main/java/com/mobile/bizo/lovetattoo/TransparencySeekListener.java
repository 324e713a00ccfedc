/*
 * Seek bar listener that turns user drags into the active tattoo's transparency on the effect
 * view. Start and stop tracking are ignored.
 */
package com.mobile.bizo.lovetattoo;

import android.widget.SeekBar;

/**
 * Sets the active tattoo's transparency from the slider: progress / max, e.g. 80 of 100 gives 0.8.
 */
final class TransparencySeekListener implements SeekBar.OnSeekBarChangeListener {
    private LoveEffectFragment fragment;

    TransparencySeekListener(LoveEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by the fragment itself only mirrors the tattoo.
        if(fromUser && fragment.effectView != null) {
            // The float cast keeps the fraction; integer division would give 0 for every value
            // below max.
            fragment.effectView.setTattooTransparency(progress / (float) seekBar.getMax());
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
