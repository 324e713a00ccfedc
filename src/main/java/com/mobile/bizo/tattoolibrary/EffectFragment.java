/*
 * Controls the tattoo editing screen on top of an EffectView. The photo and the tattoo list live
 * in MainActivity's static state, and initEffectView rebinds the view to them whenever the screen
 * is built or refreshed. Saving and rotating are handed to the activity through actionCallback and
 * come back via onSaveResult and onRotateResult. The saving and taskInProgress flags mark work
 * still running meanwhile. Slider use is two-step: a show* method picks the property and its
 * range, onSliderStart pushes an undo entry, and onSliderChanged maps progress to a value.
 * onAttach must run before onCreateView, which calls the callback.
 */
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

import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;
import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;

import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeSynchronizer;

import java.util.LinkedList;
import java.util.List;

/**
 * Places tattoos over the photo. In PHOTO mode touches move the photo; in TATTOO mode they edit
 * tattoos. The right drawer shows the layers, filters and a slider for the active tattoo's
 * properties. The host activity must implement EffectCallback.
 */
public class EffectFragment extends EditableEffectFragment {
    EffectView effectView;
    View magnifierView;
    boolean layerSwitchReported;
    /**
     * Set while a rotation or a picture load is running, cleared by its result handler.
     */
    boolean taskInProgress;
    boolean tracking;
    EffectCallback actionCallback;
    /**
     * Carried into onSavePhoto so the activity applies it when saving.
     */
    private EffectFilter effectFilter = EffectFilter.NONE;
    /**
     * The property the drawer's slider edits, and its range.
     */
    private OptionType sliderOption;
    private float sliderMin, sliderMax;
    private SeekBar transparencySeekBar;
    private View zoomPhotoView, moveView, eraseView, undoView;
    private TextFitTextView zoomText, moveText, eraseText, undoText;
    private TextFitButton editButton, saveButton, shareButton;
    private Mode mode = Mode.MOVE;
    /**
     * The mode before a save started; it is restored once the save succeeds.
     */
    private Mode previousMode;
    private EffectMode effectMode = EffectMode.TATTOO;
    /**
     * True between save() and onSaveResult; finishEffect does nothing while it is set.
     */
    boolean saving = false;

    // LIFECYCLE HANDLING -----------------------------------------------------

    private BitmapInfo getBitmapInfo() {
        // Photo state is shared through MainActivity's static accessor rather than held by this
        // fragment.
        return MainActivity.getBaseBitmapInfo();
    }

    private Bitmap getBitmap() {
        BitmapInfo bitmapInfo = getBitmapInfo();
        return bitmapInfo != null ? bitmapInfo.getBitmap() : null;
    }

    /**
     * Rebinding with a null picture adds no tattoo unless the tattoo list is empty.
     */
    public void resetEffectView() {
        if (effectView != null) {
            initEffectView(null);
        }
    }

    @Override
    public void refreshEffectView() {
        resetEffectView();
    }

    /**
     * Rebinds the view to the activity's bitmap and tattoo list. A null picture adds a default
     * tattoo only when the list is empty; a non-null one always appends a tattoo and switches to
     * TATTOO mode.
     */
    protected synchronized void initEffectView(BasePicture picture) {
        // Logs a Throwable so the log records the call stack that led to the rebind.
        getLogger().log(new Throwable(getClass().getSimpleName() + " initEffectView"));
        // Bitmaps are compared by reference, and the restore flag lets a saved photo position be
        // applied to a newly bound bitmap.
        if (effectView.getBaseBitmap() != getBitmap()) {
            getLogger().log("initEffectView effectView.getBaseBitmap=" + effectView.getBaseBitmap() + ", getBaseBitmap=" + getBitmap());
            effectView.setBaseBitmap(getBitmap(), false, true);
        }
        boolean newTattoo = picture != null;
        LinkedList tattoos = MainActivity.getRecentTattoos();
        effectView.setTattoos(tattoos);

        // Example: an empty list and a null picture add the default tattoo as overlay 0; a list of
        // two plus a chosen picture adds it as overlay 2.
        if (tattoos.isEmpty() || newTattoo) {
            Tattoo currentTattoo = newTattoo ? createTattoo(tattoos.size(), picture) : createDefaultTattoo(tattoos.size());
            this.effectView.addTattoo(currentTattoo, true);
        }

        updateSeekBar();
        refreshLayers();
        if (newTattoo) {
            setEffectMode(EffectMode.TATTOO);
        }
    }

    private Tattoo createTattoo(int overlayNumber, BasePicture picture) {
        Tattoo tattoo = new Tattoo(getActivity(), overlayNumber, picture);
        // New tattoos start at 80% of full transparency value, which the slider then shows as 0.8
        // of its range.
        tattoo.setTransparency(0.8f);
        return tattoo;
    }

    private Tattoo createDefaultTattoo(int overlayNumber) {
        // Requires the host to be MainActivity; the default picture comes from its photo
        // repository.
        return createTattoo(overlayNumber, ((MainActivity) getActivity()).getPhotoRepository().getDefaultPicture((MainActivity) getActivity()));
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

        // Typeface and button styling run before text sizes are synchronized, so each group shares
        // one size measured with the final font.
        applyTypeface(saveButton, shareButton, editButton, zoomText, moveText, eraseText, undoText);
        styleButtons(saveButton, shareButton, editButton);
		new TextSizeSynchronizer().synchronize(zoomText, moveText, eraseText, undoText);
		new TextSizeSynchronizer().synchronize(editButton, saveButton, shareButton);

        // This slider is bound with transparencyOnly=true, while the drawer's slider is bound with
        // false and edits whatever property was last chosen.
        transparencySeekBar.setOnSeekBarChangeListener(new SliderListener(this, true));

        updateSeekBar();

        zoomPhotoView.setOnClickListener(new ZoomPhotoClickListener(this));
        moveView.setOnClickListener(new MoveClickListener(this));
        eraseView.setOnClickListener(new EraseToggleClickListener(this));
        undoView.setOnClickListener(new ApplyClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this, false));
        shareButton.setOnClickListener(new SaveClickListener(this, true));

        RightDrawerController drawer = getInfoPanel();
        drawer.getLayersList().setOnItemClickListener(new LayerItemClickListener(this));
        drawer.getFiltersList().setOnItemClickListener(new FilterClickListener(this));
        drawer.getSeekBar().setOnSeekBarChangeListener(new SliderListener(this, false));
        drawer.getResetButton().setOnClickListener(new ResetClickListener(this));

        // The view is bound before the mode is applied, because setEffectMode drives effectView's
        // touch flags; the callback is told the fragment is ready only after everything is wired.
        initEffectView(null);
        setEffectMode(effectMode);

        updateButtons();
        actionCallback.onEffectFragmentReady(this);

        return rootView;
    }

    protected void updateSeekBar() {
        if (transparencySeekBar != null && effectView != null) {
            Tattoo tattoo = effectView.getCurrentTattoo();
            if (tattoo != null) {
                // Maps transparency 0..1 onto 0..max; example: transparency 0.8 with max 100 gives
                // progress 80.
                transparencySeekBar.setProgress((int) (tattoo.getTransparency() * (float) transparencySeekBar.getMax()));
            }
        }
    }

    /**
     * Marks the fragment as saving and switches mode to SAVE or SHARE, remembering the old mode.
     * The view's base (fit) matrix, not the gesture-changed one, is passed with the filter to the
     * activity.
     */
    final void save(final boolean shareOnSave) {
        saving = true;
        previousMode = mode;
        mode = shareOnSave ? Mode.SHARE : Mode.SAVE;
        Matrix matrix = effectView != null ? effectView.getBaseMatrix() : null;
        actionCallback.onSavePhoto(shareOnSave, matrix, effectFilter, new SaveResultCallback(this, shareOnSave));
    }

    /**
     * On success the remembered mode comes back and the view is marked as saved. Sharing shows no
     * toast. A failure only shows the error toast.
     */
    final void onSaveResult(boolean share, boolean result) {
        saving = false;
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

    /**
     * Entering TATTOO from PHOTO resets the tool to MOVE. PHOTO mode gives touches to the photo
     * and takes them from the tattoos; TATTOO mode does the reverse.
     */
    protected void setEffectMode(EffectMode effectMode) {
        if (effectMode != EffectMode.PHOTO && effectMode != EffectMode.TATTOO) {
            throw new IllegalArgumentException("Only EffectMode.PHOTO or EffectMode.TATTOO are supported");
        }
        getLogger().log("changeEffectMode, old=" + this.effectMode + ", new=" + effectMode);
        if (effectMode == EffectMode.TATTOO && this.effectMode != effectMode) {
            setMode(Mode.MOVE);
        }
        this.effectMode = effectMode;
        setTouchModes(effectMode == EffectMode.PHOTO);
        updateButtons();
    }

    private void setTouchModes(boolean baseTouchMove) {
        effectView.setBaseTouchEnabled(baseTouchMove);
        effectView.setTouchEnabled(!baseTouchMove);
    }

    protected void setMode(Mode mode) {
        // SAVE and SHARE are rejected here; only save() assigns those modes directly.
        if (mode != Mode.MOVE && mode != Mode.ERASE) {
            throw new IllegalArgumentException("Only Mode.MOVE or Mode.ERASE are supported");
        }
        getLogger().log("changeMode, old=" + this.mode + ", new=" + mode);
        this.mode = mode;
        effectView.setMode(this.mode);
        updateButtons();
    }

    /**
     * Returns early before onCreateView has found the views. All icons are turned off first, then
     * at most one is turned on; PHOTO mode outranks the tool mode.
     */
    private void updateButtons() {
        if (moveView == null || eraseView == null || zoomPhotoView == null) {
            return;
        }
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
        // Removes the last tattoo added and releases it; an empty stack leaves nothing to release.
        Tattoo tattoo = this.effectView.popTattoo();
        if (tattoo != null) {
            tattoo.release();
        }
    }

    boolean isEraseMode() {
        return mode == Mode.ERASE;
    }

    void exitEraseMode() {
        setMode(Mode.MOVE);
    }

    void log(String message) {
        logMessage(message);
    }

    /**
     * The undo button and the slider follow the active tattoo.
     */
    void refreshOptions() {
        updateSeekBar();
        refreshLayers();
    }

    void refreshTattoo() {
        effectView.invalidate();
        refreshOptions();
    }

    void resetTattoo() {
        effectView.resetCurrentTattoo();
    }

    /**
     * Opens the tattoo chooser; the chosen picture comes back through onPictureLoaded.
     */
    void addTattoo() {
        ((MainActivity) getActivity()).openPicsWindow();
    }

    void selectLayer(boolean isTattoo, Tattoo tattoo) {
        // The photo layer maps to index -1; the selected layer also decides whether the photo or
        // the tattoos receive touches.
        effectView.setActiveTattooIndex(isTattoo ? effectView.getTattoos().indexOf(tattoo) : -1);
        setEffectMode(isTattoo ? EffectMode.TATTOO : EffectMode.PHOTO);
        refreshOptions();
    }

    void rotate(RotationAngle angle) {
        // The flag stays set until the activity reports back through RotateResultCallback.
        taskInProgress = true;
        actionCallback.rotatePhoto(angle, new RotateResultCallback(this));
    }

    final void onRotateResult(boolean success) {
        taskInProgress = false;
        if (success) {
            // Passes restoreState=false so the fit matrix is recomputed for the rotated bitmap's
            // new shape.
            effectView.setBaseBitmap(getBitmap(), false, false);
        }
    }

    void showMenu() {
        actionCallback.onEffectMenuRequested();
    }

    RightDrawerController getInfoPanel() {
        return ((MainActivity) getActivity()).getDrawerController();
    }

    RightDrawerController getSliderPanel() {
        return getInfoPanel();
    }

    /**
     * Each show* call fixes the range the slider maps onto: opacity 0..1, height and width 0.2..2,
     * blur 0.01..25, contrast 0..2, brightness -1..1.
     */
    void showOpacity() {
        showSlider(OptionType.OPACITY, 0f, 1f);
    }

    void showHeight() {
        showSlider(OptionType.HEIGHT, 0.2f, 2f);
    }

    void showWidth() {
        showSlider(OptionType.WIDTH, 0.2f, 2f);
    }

    void showColor() {
        // Colour sets no range; onSliderChanged reads its raw progress instead of a mapped value.
        sliderOption = OptionType.COLOR;
        getInfoPanel().showColorSeekBar();
    }

    void showBlur() {
        showSlider(OptionType.BLUR, 0.01f, 25f);
    }

    void showContrast() {
        showSlider(OptionType.CONTRAST, 0f, 2f);
    }

    void showBrightness() {
        showSlider(OptionType.BRIGHTNESS, -1f, 1f);
    }

    /**
     * Stores the property and range that onSliderChanged will use, then moves the slider to the
     * current tattoo's value converted into progress.
     */
    private void showSlider(OptionType option, float min, float max) {
        sliderOption = option;
        sliderMin = min;
        sliderMax = max;
        getInfoPanel().showOpacitySeekBar();
        Tattoo tattoo = effectView.getCurrentTattoo();
        if (tattoo != null) {
            getInfoPanel().getSeekBar().setProgress(((SeekBarValueConverter) getInfoPanel().getValueConverter()).toProgress(getSliderValue(tattoo), min, max));
        }
    }

    private float getSliderValue(Tattoo tattoo) {
        // OPACITY and any property without its own case read the tattoo's transparency.
        switch (sliderOption) {
        case HEIGHT: return tattoo.getHeight();
        case WIDTH: return tattoo.getWidth();
        case BLUR: return tattoo.getBlur();
        case CONTRAST: return tattoo.getContrast();
        case BRIGHTNESS: return tattoo.getBrightness();
        default: return tattoo.getTransparency();
        }
    }

    /**
     * Before the slider changes a property, its old value goes on the tattoo's undo list.
     */
    final void onSliderStart(boolean transparencyOnly) {
        Tattoo tattoo = effectView.getCurrentTattoo();
        if (tattoo == null) {
            return;
        }
        // The dedicated transparency slider forces OPACITY, whatever property the drawer slider
        // last selected.
        OptionType option = transparencyOnly ? OptionType.OPACITY : sliderOption;
        if (option == OptionType.COLOR) {
            tattoo.addEffect(new ColorUndoAction(tattoo.getHue(), tattoo.getSaturation()));
        } else if (option == OptionType.HEIGHT) {
            tattoo.addEffect(new HeightUndoAction(tattoo.getHeight()));
        } else if (option == OptionType.WIDTH) {
            tattoo.addEffect(new WidthEffect(tattoo.getWidth()));
        } else if (option == OptionType.BLUR) {
            tattoo.addEffect(new BlurUndoAction(tattoo.getBlur()));
        } else if (option == OptionType.CONTRAST) {
            tattoo.addEffect(new ContrastUndoAction(tattoo.getContrast()));
        } else if (option == OptionType.BRIGHTNESS) {
            tattoo.addEffect(new BrightnessUndoAction(tattoo.getBrightness()));
        } else {
            tattoo.addEffect(new TransparencyEffect(tattoo.getTransparency()));
        }
    }

    /**
     * Colour progress 0..255 is the saturation of red; above that the hue runs round the circle at
     * full saturation.
     */
    final void onSliderChanged(boolean transparencyOnly, SeekBar seekBar, int progress) {
        // Example: progress 40 on a slider with max 100 sets transparency 0.4.
        if (transparencyOnly) {
            effectView.setTattooTransparency(progress / (float) seekBar.getMax());
            return;
        }
        // The converter maps progress back into the sliderMin..sliderMax range set by the last
        // show* call.
        float value = ((SeekBarValueConverter) getInfoPanel().getValueConverter()).toValue(progress, sliderMin, sliderMax);
        if (sliderOption == OptionType.COLOR) {
            // Integer maths: progress 128 gives saturation 128*100/255 = 50 at hue 0. With max
            // 616, progress 436 gives hue 180*360/360 = 180 at saturation 100.
            if (progress < 256) {
                effectView.setTattooColor(0, progress * 100 / 255);
            } else {
                effectView.setTattooColor((progress - 256) * 360 / (seekBar.getMax() - 256), 100);
            }
        } else if (sliderOption == OptionType.HEIGHT) {
            effectView.setTattooHeight(value);
        } else if (sliderOption == OptionType.WIDTH) {
            effectView.setTattooWidth(value);
        } else if (sliderOption == OptionType.BLUR) {
            effectView.setTattooBlur(value);
        } else if (sliderOption == OptionType.CONTRAST) {
            effectView.setTattooContrast(value);
        } else if (sliderOption == OptionType.BRIGHTNESS) {
            effectView.setTattooBrightness(value);
        } else {
            effectView.setTattooTransparency(value);
        }
    }

    final void setEffectFilter(EffectFilter effectFilter) {
        this.effectFilter = effectFilter;
    }

    /**
     * Options without their own branch change nothing and refresh nothing.
     */
    static OptionResult handleOption(OptionElement option) {
        return new OptionResult();
    }

    /**
     * The drawer's layers list: the photo, then the tattoos from the top one down.
     */
    private void refreshLayers() {
        // Skipped when detached or before the view exists. Each tattoo is inserted at index 1,
        // which reverses the list: tattoos [A, B, C] become [photo, C, B, A].
        if (getActivity() == null || effectView == null) {
            return;
        }
        List layers = getInfoPanel().getLayers();
        layers.clear();
        layers.add(new LayerItem(true, null));
        for (Object tattoo : effectView.getTattoos()) {
            layers.add(1, new LayerItem(false, (Tattoo) tattoo));
        }
        getInfoPanel().setLayers(layers);
    }

    /**
     * Back leaves erase mode first; only outside erase mode does it open the menu.
     */
    public void onBackRequested() {
        if (isEraseMode()) {
            exitEraseMode();
        } else {
            showMenu();
        }
    }

    @Override
    public void onExitRequested() {
        exitEffect(true);
    }

    @Override
    public void showProgress() {
        taskInProgress = true;
    }

    @Override
    public void onPictureLoaded(BasePicture picture) {
        // Clears the busy flag, then rebinds with the loaded picture, which appends it as a new
        // tattoo and switches to TATTOO mode.
        taskInProgress = false;
        initEffectView(picture);
    }

    @Override
    public void onPictureLoadFailed() {
        taskInProgress = false;
        Toast.makeText(getActivity(), R.string.loading_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPictureLoadCancelled() {
        taskInProgress = false;
    }

    // CALLBACK -----------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        // The cast fails fast with a clearer message when the host activity does not implement
        // EffectCallback.
        super.onAttach(activity);
        try {
            actionCallback = (EffectCallback) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EffectCallback");
        }
    }
    
    /**
     * Does nothing while a save is running. In TATTOO mode, or when one tattoo remains, the last
     * tattoo is removed and the screen switches to PHOTO; otherwise PHOTO switches back to TATTOO.
     * Example: one tattoo in PHOTO mode is popped, the count drops to 0, and the screen exits.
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
    
    /**
     * Cleanup runs before the activity is told to go back, so the view has dropped the bitmap by
     * then.
     */
    protected void exitEffect(boolean cleanAppData) {
        cleanOnExit(cleanAppData);
        actionCallback.onEffectBackRequested();
    }
    
    protected void cleanOnExit(boolean cleanAppData) {
        getLogger().log(new Throwable("cleanOnExit cleanAppData=" + cleanAppData));
        if (effectView != null) {
            // Detaches the photo without recycling it, since recycle is false.
            effectView.setBaseBitmap(null, false, false);
            effectView.setImageBitmap(null);
        }
    }

    /**
     * Each mode has a stable integer id; fromId returns null for an id with no matching mode.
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

    public static enum EffectMode {
        PHOTO, TATTOO
    }
}
