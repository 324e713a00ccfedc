/*
 * Adapts the shared tattoo MainActivity for this app: it supplies its own fragments, tattoo items,
 * state manager and picture-window layout, and acts as the callback for the effect and editor
 * fragments. When an image finishes loading, a tattoo editor is added if none is tagged. A failed
 * load queues a back-press runnable that runs at once or after a later resume. Each editor
 * callback first records the calling editor in tattooFragment, so the dialogs and font lookups
 * that follow work on that editor.
 */
package com.mobile.bizo.lovetattoo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mobile.bizo.rating.RateActivity;
import com.mobile.bizo.tattoolibrary.BaseEffectFragment;
import com.mobile.bizo.tattoolibrary.BasePicture;
import com.mobile.bizo.tattoolibrary.BitmapInfo;
import com.mobile.bizo.tattoolibrary.EffectFilter;
import com.mobile.bizo.tattoolibrary.SavedImage;
import com.mobile.bizo.tattoolibrary.LoadRequest;
import com.mobile.bizo.tattoolibrary.Loadable;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.MainActivity.FragmentTag;
import com.mobile.bizo.tattoolibrary.MenuFragment;
import com.mobile.bizo.tattoolibrary.NotificationSettings;
import com.mobile.bizo.tattoolibrary.PhotoSourceFragment;
import com.mobile.bizo.tattoolibrary.UnlockStore;
import com.mobile.bizo.tattoolibrary.ResultPhotoFragment;
import com.mobile.bizo.tattoolibrary.CompletionCallback;
import com.mobile.bizo.tattoolibrary.StateManager;
import com.mobile.bizo.tattoolibrary.Tattoo;
import com.mobile.bizo.tattoolibrary.TattooCategory;
import com.mobile.bizo.tattoolibrary.TattooEditorFragment;

import java.io.File;
import java.util.List;

public class LoveMainActivity extends MainActivity implements TattooDialogListener, FontDialogCallback, TattooOverlay {
    /**
     * Static, so one lock guards pendingRunnable across every instance of the activity.
     */
    private static final Object lock = new Object();
    /**
     * Ids for showDialog; onCreateDialog passes any other id to the base class, so these must not
     * clash with the base class's ids.
     */
    private static final int DIALOG_CHANGE_TEXT = 30;
    private static final int DIALOG_CHANGE_TEXT_COLOR = 31;
    /**
     * Loaded once in onAfterCreate; getSelectedIndex casts each entry to FontItem.
     */
    private List fonts;

    private TattooStateManager tattooStateManager;
    /**
     * Editor that last called back, or the one found by tag in restoreState; hasEffectFragment
     * treats null as no effect fragment.
     */
    PendingAd tattooFragment;
    /**
     * Action waiting to be run; it is cleared only after runSafely reports success.
     */
    private Runnable pendingRunnable;

    public final List getFontItems() {
        return this.fonts;
    }

    @Override
    protected final TattooEditorFragment getTattooEditorFragment() {
        return this.tattooFragment;
    }

    @Override
    protected final StateManager getStateManager() {
        return this.tattooStateManager;
    }

    @Override
    protected final void onLoadImageComplete(Loadable loadable, LoadRequest request, BitmapInfo bitmapInfo) {
        super.onLoadImageComplete(loadable, request, bitmapInfo);
        // The lookup by the TATTOO tag means a reload reuses an existing editor instead of adding
        // a second one.
        PendingAd fragment = (PendingAd) this.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TATTOO.name());
        if(fragment == null) {
            this.replaceFragment(new PendingAd(), MainActivity.FragmentTag.TATTOO.name());
            this.onTattooFragmentAdded();
        }
    }

    @Override
    protected final void showEffectFragment(BaseEffectFragment fragment) {
        // The effect is shown by refreshing its view in place; a null fragment is ignored.
        if(fragment != null) {
            fragment.refreshEffectView();
        }
    }

    @Override
    protected final void onLoadImageFailed(Loadable loadable, LoadRequest loadRequest, BitmapInfo bitmapInfo) {
        super.onLoadImageFailed(loadable, loadRequest, bitmapInfo);

        PendingAd fragment = (PendingAd) this.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TATTOO.name());
        // The fragment may be null when none is tagged TATTOO. The runnable is stored as the
        // pending action and tried at once, and onPostResume tries it again if that attempt fails.
        this.pendingRunnable = new BackPressRunnable(this, fragment);
        this.runPendingAction();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries any action that could not run earlier.
        this.runPendingAction();
    }

    private void runPendingAction() {
        synchronized(lock) {
            // Only a true result clears the action, so a refused one stays queued for the next
            // resume.
            if(this.runSafely(this.pendingRunnable)) {
                this.pendingRunnable = null;
            }

        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        if(id == DIALOG_CHANGE_TEXT) {
            EditText editText = new EditText(this);
            // The OK listener gets the EditText and the activity; Cancel has no listener.
            dialog = (new AlertDialog.Builder(this).setTitle(R.string.tattoo_change_text_dialog_title).setMessage(R.string.tattoo_change_text_dialog_message)).setView(editText).setPositiveButton(android.R.string.ok, new TextInputClickListener(this, editText)).setNegativeButton(android.R.string.cancel, null).create();
        } else if(id == DIALOG_CHANGE_TEXT_COLOR) {
            // Built with Color.BLACK, the dialog title and a ColorSourceAdapter for this activity.
            dialog = new ColorPickerDialog(this, Color.BLACK, this.getString(R.string.tattoo_change_text_color_dialog_title), new ColorSourceAdapter(this));
        } else {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    @Override
    protected final void onAfterCreate() {
        // getStateManager returns this instance, and onDestroy releases it.
        this.tattooStateManager = new TattooStateManager(this, this.getTaskCallback());
        this.fonts = FontLoader.loadFonts(this.getApplicationContext());
    }

    @Override
    protected final void restoreState(Bundle savedInstanceState) {
        // Found by tag before the base class restores state, so hasEffectFragment and
        // getTattooEditorFragment already see it.
        this.tattooFragment = (PendingAd) this.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TATTOO.name());
        super.restoreState(savedInstanceState);
    }

    @Override
    protected final Tattoo createTattoo(int id) {
        return new CustomTattooItem(this, id);
    }

    @Override
    protected final boolean hasEffectFragment() {
        return this.tattooFragment != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the manager is null if onAfterCreate never ran.
        if(this.tattooStateManager != null) {
            this.tattooStateManager.release();
        }

    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = this.getCurrentFragment();
        // When leaving the editor, its reference is dropped and the pics window closed before the
        // base back handling. Its current picture is recycled only after that, followed by effect
        // cleanup, the upgrade check and the downloaded-tattoos dialog.
        if(currentFragment instanceof PendingAd) {
            this.tattooFragment = null;
            this.closePicsWindow();
            super.onBackPressed();
            ((PendingAd) currentFragment).recycleCurrentPicture();
            this.cleanEffect();
            this.checkFullVersionUpgrade();
            this.showDownloadedTattoosDialog();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected final RateActivity.FeedbackCallback createRateFeedbackCallback() {
        // The application must be a LoveTattooApp; rating feedback is reported through its
        // tracker.
        return this.createRateFeedbackAnalyticsCallback(((LoveTattooApp) this.getApplication()).getTracker());
    }

    @Override
    protected final void onImageSaved(SavedImage savedImage) {
        // The saved bitmap is recycled here and must not be drawn afterwards.
        if(savedImage.bitmap != null) {
            savedImage.bitmap.recycle();
        }

    }

    @Override
    protected final void showShareDialog(File file, Bitmap bitmap, boolean autoClose) {
        // Shares the saved file as a JPEG through a file Uri and a system chooser. The bitmap and
        // auto-close flag are not used.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        Uri uri = Uri.fromFile(file);
        intent.putExtra("android.intent.extra.STREAM", uri);
        this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_intent_title)));
    }

    @Override
    protected final void selectDefaultIndex(int index) {
        // Always selects index 1, whatever index is asked for.
        super.selectDefaultIndex(1);
    }

    @Override
    protected final MenuFragment createMenuFragment() {
        return new MenuViews();
    }

    @Override
    public final void onMenuLoaded(MenuFragment menuFragment) {
        super.onMenuLoaded(menuFragment);
    }

    @Override
    protected final NotificationSettings createSettingsFragment() {
        return new SettingsFragment();
    }

    @Override
    protected final com.mobile.bizo.tattoolibrary.GalleryFragment createGalleryFragment() {
        return new GalleryFragment();
    }

    @Override
    protected final void loadAdForEffect() {
        super.loadAdForEffect();
    }

    @Override
    protected final boolean showInterstitialIfDue() {
        // Returning false means no interstitial is shown here.
        return false;
    }

    @Override
    protected final PhotoSourceFragment createPhotoSourceFragment() {
        return new DialogSizeFragment();
    }

    @Override
    public final void saveResult(boolean share, Matrix matrix, CompletionCallback callback) {
        // Saves with no filter and passes the caller's callback along.
        this.savePhoto(share, matrix, EffectFilter.NONE, callback);
    }

    @Override
    public final void exitEffect() {
        // Calls the base back handling directly, which skips this class's onBackPressed and its
        // editor cleanup.
        super.onBackPressed();
    }

    @Override
    public final void showTattooGroup(ViewGroup view) {
        // Runs a CreateTattooTask for the given view group on taskRunner, and a
        // CustomEffectListener receives the outcome.
        CreateTattooTask task = new CreateTattooTask(this.getApplicationContext(), view);
        this.taskRunner.execute(task, new CustomEffectListener(this));
    }

    @Override
    protected final ResultPhotoFragment createResultFragment() {
        return new PhotoViews();
    }

    @Override
    public final void onChangePicture(PendingAd editor) {
        // Recording the caller first lets later dialog results act on this editor.
        this.tattooFragment = editor;
        this.openPicsWindow();
        // Opening the window clears the downloaded-tattoos pending flag.
        UnlockStore.setDownloadedTattoosPending(this, false);
        this.getLogger().log("showPicsDialog");
    }

    @Override
    public final void onNextPicture(PendingAd editor, BasePicture picture) {
        this.tattooFragment = editor;

        // Moves at least once, then skips locked pictures forward until isUnlocked accepts one.
        do {
            picture = picture.getNext();
        } while(!this.isUnlocked(picture));

        this.selectPicture(picture);
    }

    @Override
    public final void onPreviousPicture(PendingAd editor, BasePicture picture) {
        this.tattooFragment = editor;

        // Mirror of onNextPicture, stepping backwards through previous pictures.
        do {
            picture = picture.getPrevious();
        } while(!this.isUnlocked(picture));

        this.selectPicture(picture);
    }

    @Override
    public final void onChangeText(PendingAd editor) {
        this.tattooFragment = editor;
        // onCreateDialog builds the text-input dialog for this id.
        this.showDialog(DIALOG_CHANGE_TEXT);
        this.getLogger().log("showTextChangeDialog");
    }

    @Override
    public final void onChangeColor(PendingAd editor) {
        this.tattooFragment = editor;
        this.showDialog(DIALOG_CHANGE_TEXT_COLOR);
        this.getLogger().log("showTextColorChangeDialog");
    }

    @Override
    public final void onChangeFont(PendingAd editor) {
        this.tattooFragment = editor;
        FontDialogFragment fontDialog = new FontDialogFragment();
        fontDialog.show(this.getSupportFragmentManager(), "FONT_PICKER");
    }

    @Override
    public final List getFonts() {
        return this.fonts;
    }

    /**
     * Returns the list position of the editor's font, matched by name, or 0 when there is no
     * editor or no match; for example, fonts A, B, C with B selected give 1.
     */
    @Override
    public final int getSelectedIndex() {
        int selected = 0;
        if(this.tattooFragment != null) {
            FontItem selectedFont = this.tattooFragment.getTextProperties().getFont();

            for(int i = 0; i < this.fonts.size(); ++i) {
                if(((FontItem) this.fonts.get(i)).name.equals(selectedFont.name)) {
                    selected = i;
                    break;
                }
            }
        }

        return selected;
    }

    @Override
    public final String getSampleText() {
        String text = null;
        if(this.tattooFragment != null) {
            TextProperties textProperties = this.tattooFragment.getTextProperties();
            if(textProperties != null) {
                text = textProperties.getText();
            }
        }

        // Falls back to the default string when there is no editor, no text properties, or the
        // text is null or empty.
        if(text == null || text.length() <= 0) {
            text = this.getString(R.string.default_text);
        }

        return text;
    }

    @Override
    public final void onFontSelected(FontItem font) {
        // Relies on tattooFragment, which onChangeFont sets before showing the font dialog.
        this.tattooFragment.setFont(font);
    }

    @Override
    protected final int getLayoutResource() {
        return R.layout.pics_window;
    }

    @Override
    protected final TabHost findTabHost(View v) {
        return (TabHost) v.findViewById(R.id.tabhost);
    }

    @Override
    protected final ViewGroup findBuyAllContainer(View v) {
        return (ViewGroup) v.findViewById(R.id.pics_buy_all_container);
    }

    @Override
    protected final View findBuyAllButton(View v) {
        return v.findViewById(R.id.pics_buy_all);
    }

    @Override
    protected final void setTabIndicator(TabHost.TabSpec tabSpec, TabHost tabHost, TattooCategory category) {
        // Each tab shows its category label and its icon wrapped in a BitmapDrawable.
        tabSpec.setIndicator(category.getLabel(this), new BitmapDrawable(this.getResources(), category.getIcon(this)));
    }

    @Override
    protected final TextView findGridTitle(ViewGroup parent) {
        TextView title = super.findGridTitle(parent);
        // Hides the grid title but still returns it to the base class.
        title.setVisibility(View.GONE);
        return title;
    }

    @Override
    protected final int getGridWidth(int parentMeasureWidth) {
        return parentMeasureWidth;
    }

    @Override
    protected final int getColumnCount() {
        // Six columns in each grid row.
        return 6;
    }

    @Override
    protected final Point getDialogSize() {
        // The dialog takes 95% of the screen in each direction, truncated; for example, 1080×1920
        // gives 1026×1824.
        int dialogWidth = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.95F);
        int dialogHeight = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.95F);
        return new Point(dialogWidth, dialogHeight);
    }

    @Override
    protected final int getTabOrientation() {
        return TabWidget.HORIZONTAL;
    }

    @Override
    protected final void setupTabs(TabHost tabHost, int tabsWidth, int tabsHeight) {
        super.setupTabs(tabHost, tabsWidth, tabsHeight);
        TabWidget tabWidget = tabHost.getTabWidget();

        try {
            // Re-lays out each tab indicator so its icon sits above its title.
            for(int i = 0; i < tabWidget.getChildCount(); ++i) {
                RelativeLayout tabIndicator = (RelativeLayout) tabWidget.getChildTabViewAt(i);
                TextView tabText = (TextView) tabIndicator.findViewById(android.R.id.title);
                // RelativeLayout rules point to views by id, so a title with no id is given 11
                // before the ABOVE rule refers to it.
                if(tabText.getId() == View.NO_ID) {
                    tabText.setId(11);
                }

                ImageView tabImage = (ImageView) tabIndicator.findViewById(android.R.id.icon);
                ((RelativeLayout.LayoutParams) tabImage.getLayoutParams()).addRule(RelativeLayout.ABOVE, tabText.getId());
            }
        } catch (Throwable e) {
            // Any failure, such as an indicator that is not a RelativeLayout, is only logged, and
            // the remaining tabs are left as they are.
            Log.e("PicsActivity", "Exception while modifying tab indicators", e);
        }

    }
}
