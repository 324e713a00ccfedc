/*
 * Fragment where a photo is turned into a tattoo by a threshold filter that a seek bar controls.
 * setBitmaps and onCreateView both call initEffect, which does nothing until the bitmaps and the
 * view all exist, so whichever call comes last builds the script and processor. Seek bar changes
 * then rerun the filter through refreshEffect. onDestroyView detaches the bitmaps, optionally
 * recycles them and frees the script and processor. onAttach requires the host activity to
 * implement the listener that receives the confirm and failure callbacks.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v8.renderscript.RSRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mobile.bizo.lovetattoo.R;

public final class CreateTattooFragment extends BannerAdFragment {
    /**
     * This is the host activity cast in onAttach. It receives the created tattoo and any
     * RenderScript failure.
     */
    protected CreateTattooActionListener listener = null;
    
    /**
     * This flag is set only after the processor and the view are set up. refreshEffect and
     * ConfirmClickListener both check it, so neither acts on a half-built state.
     */
    protected boolean ready = false;
    
    protected Bitmap sourceBitmap;
    protected Bitmap tattooBitmap;
    protected CreateTattooView tattooView;
    /**
     * When true, this fragment owns both bitmaps and recycles them in onDestroyView.
     */
    private boolean recycleBitmaps = false;

    private ThresholdProcessor processor = null;
    
    private ThresholdScript filter;
    
    private View cancelButton, confirmButton;
    private SeekBar thresholdBar;
    
    public final void setBitmaps(Bitmap source, Bitmap tattoo, boolean recyleWhenDestroyViews) {
        sourceBitmap = source;
        tattooBitmap = tattoo;
        recycleBitmaps = recyleWhenDestroyViews;
        
        initEffect();
    }

    private synchronized void initEffect() {
        // It returns early until both bitmaps and the view are present, so a call made too early
        // is harmless and the later call finishes the setup.
        if(sourceBitmap == null || tattooBitmap == null || tattooView == null) {
            return;
        }

        try {
            filter = new ThresholdScript(getActivity());
            // The processor reads the picture from the tattoo bitmap, which the load leaves empty
            // or holding scraps, so the photo is copied into it first.
            tattooBitmap.eraseColor(Color.TRANSPARENT);
            new Canvas(tattooBitmap).drawBitmap(sourceBitmap, 0, 0, null);
            processor = new ThresholdProcessor(getActivity(), tattooBitmap, filter, filter.getElement(), filter.getElement());
            tattooView.setBitmaps(sourceBitmap, tattooBitmap);
            ready = true;
            
            refreshEffect();
        } catch (RSRuntimeException e) {
            // A failure to create the RenderScript objects is reported to the activity instead of
            // being thrown.
            listener.onCreateTattooFailed(e);
        }
    }

    protected final void refreshEffect() {
    	if(ready) {
    		// Progress runs from 0 to 255 against a maximum of 255. For example, progress 64 gives
    		// about 0.25 and a filter threshold of about 0.75, so a higher bar means a lower
    		// threshold.
    		float threshold = (float) thresholdBar.getProgress() / (float) thresholdBar.getMax();
    		filter.setThreshold(1f - threshold);
    		processor.process(4f);
            if (tattooView != null) {
                tattooView.invalidate();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_tattoo, container, false);

        tattooView = (CreateTattooView)v.findViewById(R.id.createTattoo_image);
        thresholdBar = (SeekBar)v.findViewById(R.id.createTattoo_threshold);
        cancelButton = v.findViewById(R.id.createTattoo_cancel);
        confirmButton = v.findViewById(R.id.createTattoo_confirm);

        v.findViewById(R.id.createTattoo_adContainer);

        // restore state
        int progress = 0;
        if (savedInstanceState != null) {
            // This is the same key that onSaveInstanceState writes; it defaults to 0 on a first
            // start.
            progress = savedInstanceState.getInt("thresholdProgress", 0);
        }
        // The range is set first, or a saved progress above the default maximum of 100 is cut.
        thresholdBar.setMax(255);
        thresholdBar.setProgress(progress);

        // The listener is attached after the restore, so restoring the progress does not trigger a
        // refresh before initEffect runs.
        thresholdBar.setOnSeekBarChangeListener(new ThresholdChangeListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        
        initEffect();

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (tattooView != null) {
            // The view drops its bitmap references before they may be recycled below, so it won't
            // draw recycled bitmaps.
            tattooView.setBitmaps(null, null);
        }

        if(recycleBitmaps) {
            if(sourceBitmap != null) sourceBitmap.recycle();
            if(tattooBitmap != null) tattooBitmap.recycle();
        }
        sourceBitmap = null;
        tattooBitmap = null;
                    
        // Fields are nulled so a later initEffect builds fresh instances; until then the bar
        // refreshes nothing.
        ready = false;
        if(filter != null) {
            filter.destroy();
            filter = null;
        }
        
        if(processor != null) {
            processor.release();
            processor = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // thresholdBar is null if no view was ever created, and then nothing is saved.
        if (thresholdBar != null) {
            outState.putInt("thresholdProgress", thresholdBar.getProgress());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A cast failure is rethrown with the activity's name in the message.
            this.listener = (CreateTattooActionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCreateTattooActionSelectedCallback");
        }
    }
}
