/*
 * Seek bar listener shared by two sliders; the transparencyOnly flag tells EffectFragment which
 * one moved. The fragment's tracking field is set when a touch starts and cleared when it stops,
 * and it decides whether progress changes are passed on.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

/**
 * Slider of the effect screen: the transparency bar, or the drawer's bar for the chosen property.
 */
final class SliderListener implements SeekBar.OnSeekBarChangeListener {
    private EffectFragment fragment;
    private boolean transparencyOnly;

    SliderListener(EffectFragment fragment, boolean transparencyOnly) {
        this.fragment = fragment;
        this.transparencyOnly = transparencyOnly;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The vertical bar reports its touches as not from the user, so tracking decides instead.
        if (fragment.tracking) {
            // Changes made while no touch is being tracked, such as a setProgress call from code,
            // are not forwarded.
            fragment.onSliderChanged(transparencyOnly, seekBar, progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        fragment.tracking = true;
        fragment.onSliderStart(transparencyOnly);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        fragment.tracking = false;
        // refreshOptions runs after tracking is cleared, once per touch.
        fragment.refreshOptions();
    }
}
