/*
 * Runs an editing screen in which tattoo items are placed over a base photo inside a
 * LoveEffectView, with a photo mode for moving the photo and a tattoo mode whose sub-mode is move
 * or erase. onCreateView binds the views and listeners. initEffectView then loads the activity's
 * base bitmap and recent tattoos into the view, and adds a default picture item when there are
 * none. The effectMode and mode fields together decide which touches the view accepts and which
 * button is highlighted. Saving and exiting go through the host activity, which must implement
 * TattooOverlay.
 */
package com.mobile.bizo.lovetattoo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mobile.bizo.tattoolibrary.BaseEffectFragment;
import com.mobile.bizo.tattoolibrary.BasePicture;
import com.mobile.bizo.tattoolibrary.BitmapInfo;
import com.mobile.bizo.tattoolibrary.EffectFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.Tattoo;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeSynchronizer;

import java.util.LinkedList;

public final class LoveEffectFragment extends BaseEffectFragment {

    private View zoomPhotoButton;
    private View moveButton;
    private View eraseButton;
    private View undoButton;

    private TextFitTextView zoomText;
    private TextFitTextView moveText;
    private TextFitTextView eraseText;
    private TextFitTextView undoText;

    private SeekBar transparencySeekBar;

    /**
     * Set in onAttach from the host activity and used by startSaving and cleanOnExit, so those
     * calls need the fragment to be attached.
     */
    TattooOverlay actionCallback;
    LoveEffectView effectView;

    /**
     * Tattoo sub-mode. changeMode accepts only MOVE and ERASE, while startSaving sets SAVE or
     * SHARE directly for the length of a save.
     */
    EffectFragment.Mode mode;
    /**
     * True from startSaving until finishSaving, and while it is set handleBackAction does nothing.
     */
    boolean isSaving;
    /**
     * Mode in force before saving began; it is copied back into mode only when the save succeeds.
     */
    EffectFragment.Mode savedMode;
    /**
     * PHOTO sends touches to the base photo and TATTOO sends them to the tattoos; the constructor
     * starts in TATTOO.
     */
    private EffectMode effectMode;
    private TextFitButton editButton;
    private TextFitButton saveButton;
    private TextFitButton shareButton;

    public LoveEffectFragment() {
        this.mode = EffectFragment.Mode.MOVE;
        this.effectMode = EffectMode.TATTOO;
    }

    // Saves or shares the current result; the previous mode is restored once saving succeeds.
    static void startSaving(LoveEffectFragment fragment, boolean share) {
        // Set before the save is handed to the activity, so back presses are ignored while it
        // runs.
        fragment.isSaving = true;
        fragment.savedMode = fragment.mode;
        fragment.mode = share ? EffectFragment.Mode.SHARE : EffectFragment.Mode.SAVE;
        // The base photo's matrix goes to saveResult, or null when no view has been bound yet.
        Matrix matrix = fragment.effectView != null ? fragment.effectView.getBaseMatrix() : null;
        // Completion comes back through an EffectSaveListener that carries the same share flag.
        fragment.actionCallback.saveResult(share, matrix, new EffectSaveListener(fragment, share));
    }

    static void onSaveFinished(LoveEffectFragment fragment, boolean share, boolean success) {
        // On success the view is marked as saved and the earlier mode comes back; the confirmation
        // toast is shown only for a plain save, not for a share.
        if (success) {
            fragment.effectView.setSaveState(true);
            fragment.mode = fragment.savedMode;
            if (!share) {
                Toast.makeText(fragment.getActivity(), R.string.save_confirmation, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(fragment.getActivity(), R.string.save_error, Toast.LENGTH_SHORT).show();
        }
    }

    static boolean finishSaving(LoveEffectFragment fragment, boolean share) {
        // Clearing the flag lets back presses work again; the result is always false.
        fragment.isSaving = false;
        return false;
    }

    private Bitmap getMainBitmap() {
        // Assumes the host is a MainActivity, or the cast throws; returns null when no bitmap info
        // is loaded.
        BitmapInfo info = ((MainActivity) getActivity()).getBaseBitmapInfo();
        return info != null ? info.getBitmap() : null;
    }

    @Override
    public final void refreshEffectView() {
        // Only reloads once onCreateView has bound effectView, because initEffectView uses it
        // without a check.
        if(effectView != null) initEffectView(null);
    }

    /**
     * Synchronized on the fragment, so two refreshes cannot interleave their bitmap and tattoo
     * updates.
     */
    private synchronized void initEffectView(BasePicture watermark) {
        // Logging a Throwable records the call stack of each initialisation.
        getLogger().log(new Throwable(this.getClass().getSimpleName() + " initEffectView"));
        // This compares references, so the base bitmap is replaced only when the activity holds a
        // different object.
        if(effectView.getBaseBitmap() != this.getMainBitmap()) {
            getLogger().log("initEffectView effectView.getBaseBitmap=" + effectView.getBaseBitmap() + ", getBaseBitmap=" + this.getMainBitmap());
            effectView.setBaseBitmap(this.getMainBitmap(), false, true);
        }

        LinkedList tattoos = ((MainActivity) this.getActivity()).getRecentTattoos();
        effectView.setTattoos(tattoos);

        // With no recent tattoos, one default picture item is built at index tattoos.size(), which
        // is 0 here, scaled to 0.8 and passed to addTattoo with true.
        if(tattoos.isEmpty()) {
            int index = tattoos.size();
            BasePicture defaultPicture = ((MainActivity) this.getActivity()).getPhotoRepository().getDefaultPicture((MainActivity) this.getActivity());
            Tattoo tattoo = new CustomTattooItem(this.getActivity(), index, defaultPicture);
            tattoo.setScale(0.8F);
            effectView.addTattoo(tattoo, true);
        }

        // Brings the seek bar in line with whatever tattoo is now current.
        updateTransparencySeekBar();
        if(effectMode == EffectMode.TATTOO) {
            // Sets the active index to its own value again for the new list, then resets the
            // sub-mode to MOVE.
            effectView.setActiveTattooIndex(effectView.getActiveTattooIndex());
            changeMode(EffectFragment.Mode.MOVE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_fragment, container, false);

        effectView = (LoveEffectView) view.findViewById(R.id.effect_image);
        transparencySeekBar = (SeekBar) view.findViewById(R.id.effect_transparency);
        zoomPhotoButton = view.findViewById(R.id.effect_zoom_photo);
        moveButton = view.findViewById(R.id.effect_move);
        eraseButton = view.findViewById(R.id.effect_erase);
        undoButton = view.findViewById(R.id.effect_undo);

        zoomText = (TextFitTextView) view.findViewById(R.id.effect_zoom_text);
        moveText = (TextFitTextView) view.findViewById(R.id.effect_move_text);
        eraseText = (TextFitTextView) view.findViewById(R.id.effect_erase_text);
        undoText = (TextFitTextView) view.findViewById(R.id.effect_undo_text);

        editButton = (TextFitButton) view.findViewById(R.id.effect_edit);
        saveButton = (TextFitButton) view.findViewById(R.id.effect_save);
        shareButton = (TextFitButton) view.findViewById(R.id.effect_share);

        // The same typeface helper styles both the action buttons and the mode labels.
        applyTypeface(saveButton, shareButton, editButton, zoomText, moveText, eraseText, undoText);

        styleButtons(saveButton, shareButton, editButton);

        // Each synchronizer gives its group one shared text size, so the four mode labels match
        // each other and the three action buttons match each other.
        new TextSizeSynchronizer().synchronize(zoomText, moveText, eraseText, undoText);
        new TextSizeSynchronizer().synchronize(editButton, saveButton, shareButton);

        transparencySeekBar.setOnSeekBarChangeListener(new TransparencySeekListener(this));
        updateTransparencySeekBar();

        zoomPhotoButton.setOnClickListener(new PhotoModeClickListener(this));
        moveButton.setOnClickListener(new TattooModeClickListener(this));
        eraseButton.setOnClickListener(new EraseModeClickListener(this));
        undoButton.setOnClickListener(new ResetClickListener(this));
        editButton.setOnClickListener(new ActionClickListener(this));
        saveButton.setOnClickListener(new HideClickListener(this));
        shareButton.setOnClickListener(new ShowClickListener(this));

        // Runs after every view is bound, because it updates the seek bar and may call changeMode,
        // which repaints the buttons.
        this.initEffectView(null);
        // Applies the stored effectMode's touch settings to the new view, so a recreated view
        // keeps the earlier mode.
        this.changeEffectMode(this.effectMode);
        this.updateButtonBackgrounds();
        return view;
    }

    /**
     * Progress is the transparency times the bar's max, truncated; for example 0.5 with a max of
     * 100 gives 50. Nothing happens before binding or when no tattoo is current.
     */
    private void updateTransparencySeekBar() {
        if(this.transparencySeekBar != null && this.effectView != null) {
            Tattoo tattoo = this.effectView.getCurrentTattoo();
            if(tattoo != null) {
                this.transparencySeekBar.setProgress((int) (tattoo.getTransparency() * this.transparencySeekBar.getMax()));
            }
        }
    }

    protected final void changeEffectMode(EffectMode newEffectMode) {
        // The enum has only these two values, so in practice only null reaches the exception.
        if(newEffectMode != EffectMode.PHOTO && newEffectMode != EffectMode.TATTOO) {
            throw new IllegalArgumentException("Only EffectMode.PHOTO or EffectMode.TATTOO are supported");
        } else {
            getLogger().log("changeEffectMode, old=" + this.effectMode + ", new=" + newEffectMode);
            // Entering TATTOO from PHOTO resets the sub-mode to MOVE, while staying in TATTOO
            // keeps ERASE if it was chosen.
            if(newEffectMode == EffectMode.TATTOO && this.effectMode != newEffectMode) {
                this.changeMode(EffectFragment.Mode.MOVE);
            }

            this.effectMode = newEffectMode;
            // In PHOTO the base image takes touches and the tattoos don't; in TATTOO it is the
            // other way round.
            boolean isZooming = this.effectMode == EffectMode.PHOTO;
            this.effectView.setBaseTouchEnabled(isZooming);
            this.effectView.setTouchEnabled(!isZooming);
            this.updateButtonBackgrounds();
        }
    }

    protected final void changeMode(EffectFragment.Mode newMode) {
        if(newMode != EffectFragment.Mode.MOVE && newMode != EffectFragment.Mode.ERASE) {
            throw new IllegalArgumentException("Only Mode.MOVE or Mode.ERASE are supported");
        } else {
            getLogger().log("changeMode, old=" + this.mode + ", new=" + newMode);
            this.mode = newMode;
            this.effectView.setMode(this.mode);
            this.updateButtonBackgrounds();
        }
    }

    private void updateButtonBackgrounds() {
        // Skipped until onCreateView binds the buttons. All three are turned off first, then at
        // most one is lit: zoom in PHOTO, otherwise the button for the current sub-mode, and none
        // during SAVE or SHARE.
        if(this.moveButton != null && this.eraseButton != null && this.zoomPhotoButton != null) {
            this.moveButton.setBackgroundResource(R.drawable.effect_move_off);
            this.eraseButton.setBackgroundResource(R.drawable.effect_erase_off);
            this.zoomPhotoButton.setBackgroundResource(R.drawable.effect_zoom_photo_off);
            if(this.effectMode == EffectMode.PHOTO) {
                this.zoomPhotoButton.setBackgroundResource(R.drawable.effect_zoom_photo_on);
            } else if(this.mode == EffectFragment.Mode.MOVE) {
                this.moveButton.setBackgroundResource(R.drawable.effect_move_on);
            } else if(this.mode == EffectFragment.Mode.ERASE) {
                this.eraseButton.setBackgroundResource(R.drawable.effect_erase_on);
            }

        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement TattooOverlay fails at once with a ClassCastException
            // that names the activity.
            this.actionCallback = (TattooOverlay) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLoveEffectActionSelectedCallback");
        }
    }

    @Override
    public final void onExitRequested() {
        cleanOnExit(true);
    }

    public final void handleBackAction() {
        if(!isSaving) {
            // In PHOTO with a tattoo count other than one, this returns to TATTOO. Otherwise the
            // selected tattoo is deselected and PHOTO is set; for example, PHOTO with exactly one
            // tattoo stays in PHOTO.
            if(this.effectMode != EffectMode.TATTOO && this.effectView.getTattoosCount() != 1) {
                if(this.effectMode == EffectMode.PHOTO) {
                    this.changeEffectMode(EffectMode.TATTOO);
                }
            } else {
                Tattoo currentTattoo = this.effectView.getSelectedTattoo();
                if(currentTattoo != null) {
                    currentTattoo.deselect();
                }

                this.changeEffectMode(EffectMode.PHOTO);
            }

            // After the switch, an empty tattoo list leaves the screen; otherwise the seek bar is
            // refreshed.
            if(this.effectView.getTattoosCount() > 0) {
                updateTransparencySeekBar();
            }
            else {
                cleanOnExit(true);
            }
        }
    }

    private void cleanOnExit(boolean cleanAppData) {
        // Logs a Throwable so the stack of each exit path is recorded.
        getLogger().log(new Throwable("cleanOnExit cleanAppData=" + true));
        // Both bitmaps are detached from the view before the activity's exitEffect navigates back.
        if(effectView != null) {
            effectView.setBaseBitmap(null, false, false);
            effectView.setImageBitmap(null);
        }
        // Called only after the view has released its bitmaps.
        this.actionCallback.exitEffect();
    }

    public static enum EffectMode
    {
        PHOTO,
        TATTOO,

    }
}
