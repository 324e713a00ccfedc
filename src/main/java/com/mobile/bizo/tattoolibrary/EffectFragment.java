package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeSynchronizer;

import java.util.LinkedList;

/**
 * Places tattoos over the photo. In PHOTO mode touches move the photo; in TATTOO mode they edit
 * tattoos. The host activity must implement EffectActionCallback.
 */
public class EffectFragment extends BaseFragment {
    EffectView effectView;
    private SeekBar transparencySeekBar;
    private View zoomPhotoView, moveView, eraseView, undoView;
    private TextFitTextView zoomText, moveText, eraseText, undoText;
    private TextFitButton editButton, saveButton, shareButton;
    private Mode mode = Mode.MOVE;
    private Mode previousMode;
    private EffectMode effectMode = EffectMode.TATTOO;
    private EffectActionCallback callback;
    boolean saving = false;

    // LIFECYCLE HANDLING -----------------------------------------------------

    private BitmapInfo getBitmapInfo() {
        return getTattooApp().getBitmapInfo();
    }

    private Bitmap getBitmap() {
        BitmapInfo bitmapInfo = getBitmapInfo();
        return bitmapInfo != null ? bitmapInfo.getBitmap() : null;
    }

    public void resetEffectView() {
        if (effectView != null) {
            initEffectView((PriceItem) null);
        }
    }

    /**
     * Rebinds the view to the app's bitmap and tattoo list. A null priceItem adds a default tattoo
     * only when the list is empty; a non-null one always appends a tattoo and switches to TATTOO
     * mode.
     */
    protected synchronized void initEffectView(PriceItem priceItem) {
        getDebugLog().logTrace(new Throwable(getClass().getSimpleName() + " initEffectView"));
        // Compares by reference, so a restored zoom survives unless the app now holds a different
        // bitmap. The old bitmap is not recycled.
        if (effectView.getBaseBitmap() != getBitmap()) {
            getDebugLog().log("initEffectView effectView.getBaseBitmap=" + effectView.getBaseBitmap() + ", getBaseBitmap=" + getBitmap());
            effectView.setBaseBitmap(getBitmap(), false, true);
        }
        boolean newTattoo = priceItem != null ? true : false;
        LinkedList tattoos = getTattooApp().getTattoos();
        effectView.setTattoos(tattoos);

        if (tattoos.isEmpty() || newTattoo) {
            // The overlay number is the list size before adding, so the first tattoo gets 0.
            Tattoo currentTattoo = newTattoo ? createTattoo(tattoos.size(), priceItem) : createDefaultTattoo(tattoos.size());
            this.effectView.addTattoo(currentTattoo, true);
        }

        updateSeekBar();
        if (newTattoo) {
            setEffectMode(EffectMode.TATTOO);
        }
    }

    private Tattoo createTattoo(int overlayNumber, PriceItem priceItem) {
        Tattoo tattoo = new Tattoo(getActivity(), overlayNumber, priceItem);
        // New tattoos start at 0.8, which puts the slider at 80% of its maximum.
        tattoo.setTransparency(0.8f);
        return tattoo;
    }

    private Tattoo createDefaultTattoo(int overlayNumber) {
        return createTattoo(overlayNumber, getTattooApp().getTattooCatalog().getDefaultItem());
    }

    // LAYOUT HANDLING --------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.effect_fragment, container, false);

        effectView = (EffectView) rootView.findViewById(R.id.effect_image);

        transparencySeekBar = (SeekBar) rootView.findViewById(R.id.effect_transparency);

        zoomPhotoView = rootView.findViewById(R.id.effect_zoom_photo);
        moveView = rootView.findViewById(R.id.effect_move);
        eraseView = rootView.findViewById(R.id.effect_erase);
        undoView = rootView.findViewById(R.id.effect_undo);

        zoomText = (TextFitTextView) rootView.findViewById(R.id.effect_zoom_text);
        moveText = (TextFitTextView) rootView.findViewById(R.id.effect_move_text);
        eraseText = (TextFitTextView) rootView.findViewById(R.id.effect_erase_text);
        undoText = (TextFitTextView) rootView.findViewById(R.id.effect_undo_text);

        editButton = (TextFitButton) rootView.findViewById(R.id.effect_edit);
        saveButton = (TextFitButton) rootView.findViewById(R.id.effect_save);
        shareButton = (TextFitButton) rootView.findViewById(R.id.effect_share);

        styleViews(saveButton, shareButton, editButton, zoomText, moveText, eraseText, undoText);
        uppercaseTexts(saveButton, shareButton, editButton);
		new TextSizeSynchronizer().synchronize(zoomText, moveText, eraseText, undoText);
		new TextSizeSynchronizer().synchronize(editButton, saveButton, shareButton);

        transparencySeekBar.setOnSeekBarChangeListener(new TransparencyChangeListener(this));

        updateSeekBar();

        zoomPhotoView.setOnClickListener(new ZoomPhotoClickListener(this));
        moveView.setOnClickListener(new MoveClickListener(this));
        eraseView.setOnClickListener(new EraseClickListener(this));
        undoView.setOnClickListener(new UndoClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));

        // Needs effectView from the inflated layout, and must run before setEffectMode, which sets
        // the view's touch handling.
        initEffectView((PriceItem) null);
        setEffectMode(effectMode);

        updateButtons();

        return rootView;
    }

    protected void updateSeekBar() {
        if (transparencySeekBar != null && effectView != null) {
            Tattoo tattoo = effectView.getCurrentTattoo();
            if (tattoo != null) {
                // The value is truncated; for example, 0.8 with a maximum of 100 gives a progress
                // of 80.
                transparencySeekBar.setProgress((int) (tattoo.getTransparency() * (float) transparencySeekBar.getMax()));
            }
        }
    }

    /**
     * Remembers the tool mode so it can be restored on success; after a failure the mode stays
     * SAVE or SHARE. The matrix may be null before layout.
     */
    final void save(final boolean shareOnSave) {
        saving = true;
        previousMode = mode;
        mode = shareOnSave ? Mode.SHARE : Mode.SAVE;
        Matrix matrix = effectView != null ? effectView.getBaseMatrix() : null;
        callback.saveEffect(this, shareOnSave, matrix, new SaveResultCallback(this, shareOnSave));
    }

    /**
     * Only success marks the view as saved and restores the previous mode. Sharing shows no
     * confirmation Toast.
     */
    private void onSaveResult(boolean share, boolean result) {
        if (result) {
            effectView.setSaveState(true);
            mode = previousMode;
            if (!share) {
                Toast.makeText(getActivity(), R.string.save_confirmation, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getActivity(), R.string.save_error, Toast.LENGTH_SHORT).show();
        }
    }

    protected void setEffectMode(EffectMode effectMode) {
        // With only two constants, only a null argument reaches the throw.
        if (effectMode != EffectMode.PHOTO && effectMode != EffectMode.TATTOO) {
            throw new IllegalArgumentException("Only EffectMode.PHOTO or EffectMode.TATTOO are supported");
        }
        getDebugLog().log("changeEffectMode, old=" + this.effectMode + ", new=" + effectMode);
        // Switching into TATTOO mode always resets the tattoo tool to MOVE.
        if (effectMode == EffectMode.TATTOO && this.effectMode != effectMode) {
            setMode(Mode.MOVE);
        }
        this.effectMode = effectMode;
        setTouchModes(effectMode == EffectMode.PHOTO);
        updateButtons();
    }

    /**
     * Exactly one layer takes touches: the photo in PHOTO mode, the tattoos otherwise.
     */
    private void setTouchModes(boolean baseTouchMove) {
        effectView.setBaseTouchEnabled(baseTouchMove);
        effectView.setTouchEnabled(!baseTouchMove);
    }

    protected void setMode(Mode mode) {
        // SAVE and SHARE are set only by save(); only MOVE and ERASE are user tools.
        if (mode != Mode.MOVE && mode != Mode.ERASE) {
            throw new IllegalArgumentException("Only Mode.MOVE or Mode.ERASE are supported");
        }
        getDebugLog().log("changeMode, old=" + this.mode + ", new=" + mode);
        this.mode = mode;
        effectView.setMode(this.mode);
        updateButtons();
    }

    private void updateButtons() {
        // Skipped until the views are inflated.
        if (moveView == null || eraseView == null || zoomPhotoView == null) {
            return;
        }
        // All three buttons are turned off first, then at most one is turned on.
        moveView.setBackgroundResource(R.drawable.effect_move_off);
        eraseView.setBackgroundResource(R.drawable.effect_erase_off);
        zoomPhotoView.setBackgroundResource(R.drawable.effect_zoom_photo_off);

        if (effectMode == EffectMode.PHOTO) {
            zoomPhotoView.setBackgroundResource(R.drawable.effect_zoom_photo_on);
        }
        else if (this.mode == Mode.MOVE) {
            moveView.setBackgroundResource(R.drawable.effect_move_on);
        }
        else if (mode == Mode.ERASE) {
            eraseView.setBackgroundResource(R.drawable.effect_erase_on);
        }
    }

    // UI ACTION HANDLERS -----------------------------------------------------

    protected void undoTattoo() {
        // A null result means nothing was removed.
        Tattoo tattoo = this.effectView.popTattoo();
        if (tattoo != null) {
            tattoo.release();
        }
    }

    // CALLBACK -----------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not provide the callback.
        try {
            callback = (EffectActionCallback) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnEffectActionSelectedCallback");
        }
    }
    
    /**
     * Back-style step, ignored while a save is running. In TATTOO mode, or with one tattoo left,
     * the current tattoo is removed and PHOTO mode shown. From PHOTO mode with more tattoos it
     * returns to TATTOO mode. When none remain the screen is left.
     */
    public void finishEffect() {
        if(!saving) {
            if (effectMode == EffectMode.TATTOO || effectView.getTattoosCount() == 1) {
                undoTattoo();
                setEffectMode(EffectMode.PHOTO);
            }
            else if (effectMode == EffectMode.PHOTO) {
                setEffectMode(EffectMode.TATTOO);
            }
            
            if(effectView.getTattoosCount() > 0) {
                updateSeekBar();
            }
            else {
                exitEffect(true);
            }
        }
    }
    
    protected void exitEffect(boolean cleanAppData) {
        cleanOnExit(cleanAppData);
        callback.onEffectFinished(this);
    }
    
    protected void cleanOnExit(boolean cleanAppData) {
        getDebugLog().logTrace(new Throwable("cleanOnExit cleanAppData=" + cleanAppData));
        if (effectView != null) {
            // Only drops the references; the bitmap comes from the app's BitmapInfo and is not
            // recycled.
            effectView.setBaseBitmap(null, false, false);
            effectView.setImageBitmap(null);
        }
    }

    /**
     * The ids are fixed values, separate from the ordinals. fromId returns null for an unknown id.
     */
    public static enum Mode {
        MOVE(0), ERASE(1), SAVE(2), SHARE(3);

        private int id;

        private Mode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static Mode fromId(int id) {
            for (Mode currMode : Mode.values()) {
                if (id == currMode.getId()) {
                    return currMode;
                }
            }
            return null;
        }
    }

    /**
     * Which layer takes touches: the photo or the tattoos.
     */
    public static enum EffectMode {
        PHOTO, TATTOO
    }
}
