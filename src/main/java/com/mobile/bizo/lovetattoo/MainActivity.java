/*
 * Runs a photo-editing flow inside one fragment container. The menu leads to a gallery or camera
 * pick. The returned URI is stored in onActivityResult and loaded in onResume into baseBitmapInfo
 * through the ImageTaskRunner, while picture items chosen on the tattoo screen load through the
 * BitmapLoader. Fragments and dialogs reach shared state through callback methods: the base photo,
 * the placed tattoos, the effect renderer, the fonts and the current tattoo fragment. Saving
 * renders the photo, tattoos and effect in a background task, and onSaveInstanceState stores the
 * photo info and tattoo ids for restoreState to rebuild. Deferred runnables are retried from
 * onPostResume until they finish without IllegalStateException.
 */
package com.mobile.bizo.lovetattoo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.moreapps.MoreAppsActivity;
import com.mobile.bizo.rating.RateActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends PicsActivity
  implements EffectActionCallback, PhotoSourceCallback, ResultCallback, EffectCallback, TattooCallback, FontCallback, PickerListener
{
  /**
   * Each deferred-runnable slot has its own lock, so checking, running and clearing a slot happen
   * as one step. The locks are static, so every instance of the activity shares them.
   */
  private static final Object resumeLockX = new Object();
  private static final Object resumeLockY = new Object();

  /**
   * Guards pendingRetry in the same way the two resume locks guard their slots.
   */
  private static final Object retryLock = new Object();
  /**
   * Set from a gallery or camera result. onResume consumes it and then resets it to null.
   */
  private Uri photoUri;
  /**
   * The photo being edited. It is null until a photo is picked or restored, and cleanEffect resets
   * it.
   */
  private BitmapInfo baseBitmapInfo;
  /**
   * Released and nulled by cleanEffect, and handed to SaveImageTask when a photo is saved.
   */
  EffectRenderer effectRenderer;
  private ImageTaskRunner imageTaskRunner;
  private BitmapLoader bitmapLoader;
  /**
   * Told through onPhotoChanged when a newly picked photo replaces the current one.
   */
  private Callback callback;
  /**
   * True from launching the chooser or camera until onActivityResult sees request 100 or 101,
   * whatever the result code.
   */
  private boolean awaitingPick;
  /**
   * The tattoo fragment that last called back. The font, text and item methods act on it, and it
   * is nulled when that screen is left with back.
   */
  TattooFragment tattooFragment;
  /**
   * Placed tattoos in order. Saving and the save stats iterate it, and restoreState rebuilds it
   * from saved ids.
   */
  LinkedList tattooList = new LinkedList();

    private List fontList;

    boolean waitingForResult;
    /**
     * Work deferred until after resume. The field is cleared only once its run finishes without
     * IllegalStateException.
     */
    Runnable postResumeRunnableX;
    Runnable postResumeRunnableY;
    /**
     * Set by onResultError and run at once, or again from onPostResume if the first run fails.
     */
    private Runnable pendingRetry;

    public Callback getCallback()
    {
        return this.callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    public boolean isAwaitingPick()
    {
        return this.awaitingPick;
    }

    public List getFonts()
    {
        return this.fontList;
    }

    @Override
    protected void showPurchaseSuccess(boolean showDialog, boolean fullVersion)
    {
        // The base class handles the purchase first, and then the result is forwarded to every
        // attached fragment that is a BaseFragment.
        super.showPurchaseSuccess(showDialog, fullVersion);

        Iterator<Fragment> iterator = getSupportFragmentManager().getFragments().iterator();

        while (iterator.hasNext())
        {
            Fragment fragment =  iterator.next();
            // A null entry in the fragment list fails this instanceof test, so it is skipped along
            // with fragments of other types.
            if (!(fragment instanceof BaseFragment)) {
                continue;
            }
            BaseFragment baseFragment =  (BaseFragment)fragment;
            baseFragment.showPurchaseSuccess(showDialog, fullVersion);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 100 is the gallery chooser and 101 the camera. On success the URI is only stored
        // here, and loading waits for onResume.
        if (resultCode == RESULT_OK) {
            boolean imageError = false;
            if (requestCode == 100)
            {
                // A result without data leaves photoUri unchanged, so it counts as an error only
                // when photoUri is still null.
                if (data != null) {
                    photoUri = data.getData();
                }

                if (photoUri == null)
                    imageError = true;
            }
            else if (requestCode == 101)
            {
                // The camera result is taken as the newest image in the media store
                String imagePath = queryLastImagePath();
                if (imagePath != null)
                    photoUri = Uri.fromFile(new File(imagePath));
                else {
                    imageError = true;
                }

            }

            if (imageError) {
                Toast.makeText(this, R.string.loading_error, Toast.LENGTH_LONG).show();
            }
        }

        // Cleared for both requests even when the user cancelled, so isAwaitingPick turns false
        // after any return.
        if ((requestCode == 100) || (requestCode == 101)) {
            awaitingPick = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the file path of the row with the highest _id among external images. It returns null
     * when the cursor is null or empty.
     */
    private String queryLastImagePath() {
        String[] imageColumns = { "_id", "_data" };
        String sortOrder = "_id DESC";
        String imagePath = null;

        Cursor imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null, null, sortOrder);
        if ((imageCursor != null) && (imageCursor.moveToFirst())) {
            imagePath = imageCursor.getString(imageCursor.getColumnIndex("_data"));
            // The cursor is handed to the activity lifecycle only when a row was read.
            startManagingCursor(imageCursor);
        }

        return imagePath;
    }

    @Override
    protected void updateTab(PicsItem item, boolean reset)
    {
        // When reset is true the item is loaded into the tattoo fragment. In every case the choice
        // is logged and tracked under the item's name.
        PriceItem priceItem =  (PriceItem)item;
        if (reset) {
            loadItem(priceItem);
        }

        getTattooDesignDebugLog().log(getClass().getSimpleName() + 
                " onPicClicked pictureName=" + priceItem.getName());

        trackEvent("Select", priceItem.getName());
    }

    protected void loadItem(PriceItem item) {
        // Shows the item in tattooFragment at once, then loads its image asynchronously, and
        // PicLoadCallback receives the result with the item. tattooFragment must be set before
        // this is called.
        this.tattooFragment.setPic(item);
        this.bitmapLoader.load(item.getImagePath(getApplicationContext()), false, new PicLoadCallback(this, item));
    }

    protected void trackEvent(String action, String label)
    {
        // Each call sends one analytics event in category "Tattoos" with value 1, for example
        // action "Save" with the tattoo name as label.
        getTattooApp().getTracker().send(new HitBuilders.EventBuilder().setCategory("Tattoos").setAction(action).setLabel(label).setValue(1L).build());
    }

    @Override
    protected List getTabs()
    {
        return getTattooSettings().getTabs();
    }

    public TattooSettings getTattooSettings() {
        return getTattooApp().getTattooSettings();
    }

    public LinkedList getTattoos() {
        return this.tattooList;
    }

    public BitmapInfo getBaseBitmapInfo() {
        return this.baseBitmapInfo;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Consumes the URI stored by onActivityResult. Pending work on the old photo is told to
        // stop, a fresh BitmapInfo replaces the base photo, and its load is queued. Nulling
        // photoUri afterwards keeps a later resume from loading the same photo again.
        if (this.photoUri != null) {
            getTattooDesignDebugLog().log("MainActivity.onResume new baseBitmapInfo");
            cancelPendingLoad();
            this.baseBitmapInfo = new BitmapInfo(this.photoUri);
            loadPhoto(this.baseBitmapInfo);
            this.photoUri = null;
        }
    }

    private void cancelPendingLoad() {
        if (this.callback != null)
            this.callback.onPhotoChanged();
    }

    protected void loadPhoto(BitmapInfo bitmapInfo)
    {
        // Runs through imageTaskRunner, and LoadPhotoCallback receives the result together with
        // this BitmapInfo.
        LoadBitmapTask loadTask = new LoadBitmapTask(bitmapInfo.getUri(), this, true);

        Log.i("test", "loadPhoto, requestedWidth=" + bitmapInfo.getWidth() + ", requestedHeight=" + bitmapInfo.getHeight());

        // A size is requested only when both dimensions are positive. With 0 or a negative value
        // in either one, no size is set and the task keeps its own default.
        if ((bitmapInfo.getWidth() > 0) && (bitmapInfo.getHeight() > 0)) {
            loadTask.setSize(bitmapInfo.getWidth(), bitmapInfo.getHeight());
        }

        loadTask.setRotation(RotateBitmapTask.RotationAngle.fromDegrees(bitmapInfo.getRotation()));
        this.imageTaskRunner.execute(loadTask, new LoadPhotoCallback(this, bitmapInfo));
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Order is X, then Y, then the retry. Each runs under its own lock and is cleared only
        // when it succeeds.
        runPostResumeX();
        runPostResumeY();

        runPendingRetry();
    }

    protected void runPostResumeX() {
        synchronized (resumeLockX) {
            // A null slot returns false and stays null. A runnable that throws
            // IllegalStateException stays stored and is tried again on the next post-resume.
            boolean postResumeDone = runSafely(this.postResumeRunnableX);
            if (postResumeDone)
                this.postResumeRunnableX = null;
        }
    }

    protected void runPostResumeY()
    {
        synchronized (resumeLockY) {
            boolean postResumeDone = runSafely(this.postResumeRunnableY);
            if (postResumeDone)
                this.postResumeRunnableY = null;
        }
    }

    protected void runPendingRetry()
    {
        synchronized (retryLock) {
            boolean postResumeDone = runSafely(this.pendingRetry);
            if (postResumeDone)
                this.pendingRetry = null;
        }
    }

    // Returns false when there was nothing to run or the run failed with an IllegalStateException
    protected boolean runSafely(Runnable runnable) {
        // Only IllegalStateException is caught. Any other exception propagates to the caller.
        try {
            if (runnable != null) {
                runnable.run();
                return true;
            }
        } catch (IllegalStateException e) {
        }
        return false;
    }

    final void cleanEffect()
    {
        // A Throwable is logged so the debug log records the calling stack.
        getTattooDesignDebugLog().log(new Throwable("cleanEffect"));
        if (this.baseBitmapInfo != null) {
            if (this.baseBitmapInfo.getBitmap() != null) {
                // The bitmap is recycled and then detached, so any other holder of this BitmapInfo
                // finds null instead of a recycled bitmap.
                this.baseBitmapInfo.getBitmap().recycle();
                this.baseBitmapInfo.setBitmap(null);
            }

            this.baseBitmapInfo = null;
        }

        // The renderer is released once and nulled, so a second cleanEffect call skips it.
        if (this.effectRenderer != null) {
            this.effectRenderer.release();
            this.effectRenderer = null;
        }

        clearTattoos();
    }

    final void clearTattoos() {
        // Empties the tattoo list, then hands the activity to FragmentHelper.clear.
        this.tattooList.clear();

        FragmentHelper.clear(this);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        Dialog dialog;
        // Dialog 5 reports how many tattoos were downloaded. For example, a count of 3 is
        // formatted into the second message line, below the first line and a blank line.
        if (id == 5) {
            int count = PriceCalculator.getDownloadedTattoosCount(this);
            String countStr = String.format(Locale.getDefault(), getString(R.string.tattoos_downloaded_dialog_message1), new Object[] { Integer.valueOf(count) });
            dialog = new AlertDialog.Builder(this).setTitle(R.string.tattoos_downloaded_dialog_title).setMessage(getString(R.string.tattoos_downloaded_dialog_message0) + "\n\n" + countStr).setPositiveButton(android.R.string.ok, null).create();
        } else if (id == 6)
        {
            // Dialog 6 shows an input field whose text TextChangeListener reads when OK is
            // pressed. Cancel only closes the dialog.
            EditText input = new EditText(this);
            dialog = new AlertDialog.Builder(this).setTitle(R.string.tattoo_change_text_dialog_title).setMessage(R.string.tattoo_change_text_dialog_message).setView(input).setPositiveButton(android.R.string.ok, new TextChangeListener(this, input)).setNegativeButton(android.R.string.cancel, null).create();
        }
        else if (id == 7) {
            // Dialog 7 is a color picker that starts at black, and ColorPickListener receives the
            // choice. Any other id goes to the base class.
            dialog = new ColorPickerDialog(this, Color.BLACK, getString(R.string.tattoo_change_text_color_dialog_title), new ColorPickListener(this));
        } else {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The task runner and the bitmap loader share one LoadListener.
        LoadListener listener = new LoadListener(this);
        this.imageTaskRunner = new ImageTaskRunner(this, listener);
        this.bitmapLoader = new BitmapLoader(this, listener);

        MoreAppsActivity.downloadMoreAppsAsync(getApplication(), null);
        AdsWindowActivity.downloadAdsAsync(getApplication(), null);

        this.fontList = FontLoader.loadFonts(getApplicationContext());

        // On a fresh start, tattoos are cleared, the menu is added as the first fragment without a
        // back-stack entry, and a loading dialog waits up to 5000 ms for a fullscreen ad. On
        // recreation, state is restored instead.
        if (savedInstanceState == null) {
            clearTattoos();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentLayout, new MenuFragment(), FragmentTag.MENU.getTagName());
            transaction.commit();

            showLoadingAd(5000L);
        } else {
            restoreState(savedInstanceState);
        }

        // Extra tattoo content is loaded on every creation, fresh or restored.
        loadExtraTattoos();
    }

    private void restoreState(final Bundle savedInstanceState)
    {
        // Restoring needs both the surviving tattoo fragment and a saved BitmapInfo. If either is
        // missing, the method returns with nothing restored and the photo is not reloaded.
        this.tattooFragment = ((TattooFragment)getSupportFragmentManager().findFragmentByTag(FragmentTag.TATTOO.getTagName()));
        EffectFragment effectFragment = (EffectFragment)getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.getTagName());

        BitmapInfo bitmapInfo = savedInstanceState.getParcelable("baseBitmapInfo");

        getTattooDesignDebugLog().log(getClass().getSimpleName() + " restoreState, tattooFragment=" + this.tattooFragment + ", effectFragment=" + effectFragment + ", bitmapInfo=" + bitmapInfo);

        if ((this.tattooFragment == null) || (bitmapInfo == null)) {
            return;
        }

        this.baseBitmapInfo = bitmapInfo;
        ArrayList<Integer> tattoosIds = savedInstanceState.getIntegerArrayList("tattoosIds");

        // Tattoos are rebuilt only when the effect fragment also survived.
        if ((effectFragment != null) && (tattoosIds != null)) {
            LinkedList tempTattoos = new LinkedList();
            try
            {
                for (Integer tattooId : tattoosIds) {
                    tempTattoos.add(new Tattoo(this, tattooId.intValue()));
                }
            }
            catch (IllegalArgumentException e) {
                // One bad id discards every rebuilt tattoo and immediately pops the top back-stack
                // entry. For example, with ids [4, 9] where 9 fails, the tattoo for 4 is dropped
                // too, and the list ends up empty.
                tempTattoos.clear();
                getSupportFragmentManager().popBackStackImmediate();
                Log.e(MainActivity.class.getSimpleName(), "Failed to restore tattoos", e);
            }

            // The list is replaced only after the loop, so a failure never leaves it half-filled.
            this.tattooList.clear();
            this.tattooList.addAll(tempTattoos);
        }

        loadPhoto(this.baseBitmapInfo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getTattooDesignDebugLog().log(getClass().getSimpleName() + " onSaveInstanceState");
        try {
            // Photo info and tattoo ids are saved only while a photo is loaded. Each tattoo is
            // persisted before its id is recorded, so restoreState can rebuild it from the id
            // alone.
            if (this.baseBitmapInfo != null) {
                outState.putParcelable("baseBitmapInfo", this.baseBitmapInfo);
                ArrayList<Integer> tattoosIds = new ArrayList<Integer>();

                for (Tattoo tattoo : (LinkedList<Tattoo>) this.tattooList) {
                    tattoo.persist();
                    tattoosIds.add(Integer.valueOf(tattoo.getId()));
                }

                outState.putIntegerArrayList("tattoosIds", tattoosIds);
            }
        } catch (Exception e) {
            Log.e(MainActivity.class.getSimpleName(), "onSaveInstanceState exception", e);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Both workers are shut down on every destroy, including a configuration change. The new
        // instance creates fresh ones in onCreate.
        if (this.imageTaskRunner != null) {
            this.imageTaskRunner.shutdown();
        }

        if (this.bitmapLoader != null) {
            this.bitmapLoader.shutdown();
        }

        super.onDestroy();
    }

    private void showLoadingAd(long timeout) {
        // A spinner that cannot be cancelled blocks the screen while the ads manager tries to show
        // a fullscreen ad within the timeout. AdCallback receives the dialog along with the
        // activity.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.setMessage(getString(R.string.loading_wait));
        progress.show();

        getTattooApp().getAdsManager().showFullscreenAdAsync(timeout, new AdCallback(this, progress));
    }

    @Override
    public void onBackPressed()
    {
        Fragment fragment = getCurrentFragment();
        // On the menu, back opens the rate dialog instead of leaving, unless the hide flag is set.
        if ((fragment instanceof MenuFragment)) {
            if(!isHideFlagSet())
            {
                showRateDialog(false);
                return;
            }
        }

        // On the effect screen, back finishes the effect instead of popping the fragment.
        if ((fragment instanceof EffectFragment)) {
            ((EffectFragment)fragment).finishEffect();
            return;
        }

        if ((fragment instanceof TattooFragment)) {
            // Leaving the tattoo screen drops the stored fragment, pops it, and calls onRemoved
            // after the pop. It then tears down the photo, renderer and tattoos and may show the
            // pro upgrade and downloaded-tattoos dialogs.
            this.tattooFragment = null;
            dismissBuyDialog();
            super.onBackPressed();
            ((TattooFragment)fragment).onRemoved();
            cleanEffect();
            showProUpgradeIfNeeded();
            showFeedbackIfNeeded();
            return;
        }

        super.onBackPressed();
    }

    protected void replaceFragment(Fragment fragment, String backTag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        // The same tag names the fragment and its back-stack entry, so findFragmentByTag with that
        // FragmentTag finds it later.
        transaction.replace(R.id.fragmentLayout, fragment, backTag);
        transaction.addToBackStack(backTag);
        try {
            // Allowing state loss lets this commit run after state was saved. An
            // IllegalStateException is logged instead of crashing.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.e(MainActivity.class.getSimpleName(), "replaceFragment exception", e);
        }
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
    }

    protected void executePendingTransactionsSafely() {
        try {
            // Runs queued transactions at once. A NullPointerException from the manager is
            // swallowed.
            getSupportFragmentManager().executePendingTransactions();
        }
        catch (NullPointerException e)
        {
        }
    }

    @Override
    public void onPhotoSource(MenuFragment menuFragment)
    {
        PhotoSourceDialog dialog = new PhotoSourceDialog();
        // Pending transactions run right away, so the source dialog is attached before the ad
        // call.
        getSupportFragmentManager().beginTransaction().add(dialog, FragmentTag.PHOTO_SOURCE.getTagName()).commitAllowingStateLoss();
        executePendingTransactionsSafely();
        getTattooApp().getAdsManager().showFullscreenAdOrAdWindow(this);
    }

    @Override
    public void onGallery(MenuFragment menuFragment)
    {
        // The gallery screen goes on the back stack, and an interstitial is requested with the
        // given placement code.
        replaceFragment(new GalleryFragment(), FragmentTag.GALLERY.getTagName());
        showInterstitialAd("YOUR_PLACEMENT_ID");
    }

    @Override
    public void onUpgrade(MenuFragment menuFragment)
    {
        // Offers the upgrade dialog only when billing should be shown.
        if (shouldShowBilling())
            showUpgradeToFullVersionWithUnlockDialog("pro_version", true, null, "LoveTattoo");
    }

    @Override
    public void onFacebook(MenuFragment menuFragment)
    {
        openFacebookPage();
    }

    private void openFacebookPage() {
        Uri pageUri = Uri.parse("http://facebook.com/ExamplePage");
        Intent intent = new Intent("android.intent.action.VIEW", pageUri);
        // The page is opened only when at least one activity resolves the intent, so startActivity
        // never meets an unhandled intent here.
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0)
            startActivity(intent);
    }

    @Override
    public void onRate(MenuFragment menuFragment)
    {
        showRateDialog();
    }

    private void showRateDialog() {
        showRateDialog(true);
    }

    private void showRateDialog(boolean fromMenu) {

        // From the menu no rate listener is set. When back triggers the dialog, a RateListener is
        // attached, and !fromMenu is passed as true.
        if (fromMenu) {
            setOnRateListener(null);
        } else {
            setOnRateListener(new RateListener(this));
        }

        // Rating and feedback choices are reported to the app's analytics tracker.
        RateActivity.FeedbackCallback callback = createRateFeedbackAnalyticsCallback(((LoveTattooApp)getApplication()).getTracker());
        showRateAndFeedbackDialog(getString(R.string.rate_message), getString(R.string.rate_low), 3, 2000, getString(R.string.rate_hide_button), getString(R.string.rate_rate_button), !fromMenu, callback);
    }

    @Override
    public void onMoreApps(MenuFragment menuFragment)
    {
        openMoreApps();
    }

    private void openMoreApps() {
        Intent intent = new Intent(this, TattooMoreAppsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onGalleryChosen(PhotoSourceDialog dialog)
    {
        Intent pickerIntent;
        // Uses ACTION_PICK on external images when at least one pick app is counted, and falls
        // back to GET_CONTENT otherwise. Both are limited to image types.
        if (PickerHelper.countPickApps(this) > 0)
            pickerIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        else {
            pickerIntent = new Intent("android.intent.action.GET_CONTENT");
        }

        pickerIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(pickerIntent, getString(R.string.menu_gallery_chooser));

        // The chooser starts only if something resolves it, and awaitingPick is set first.
        // Otherwise a toast is shown, and the source dialog is closed in both cases.
        if (chooserIntent.resolveActivity(getPackageManager()) != null) {
            this.awaitingPick = true;
            startActivityForResult(chooserIntent, 100);
        } else {
            Toast.makeText(this, R.string.gallery_app_not_found, Toast.LENGTH_LONG).show();
        }
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onCameraChosen(PhotoSourceDialog dialog)
    {
        // No output location is passed, so onActivityResult finds the photo through
        // queryLastImagePath.
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");

        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            this.awaitingPick = true;
            startActivityForResult(cameraIntent, 101);
        } else {
            Toast.makeText(this, R.string.camera_app_not_found, Toast.LENGTH_LONG).show();
        }
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void showResultPhoto(GalleryFragment galleryFragment, File photoFile)
    {
        ResultPhotoFragment fragment = new ResultPhotoFragment();
        Bundle bundle = new Bundle();
        // The result screen receives the file as a Serializable argument under "photoFile".
        bundle.putSerializable("photoFile", photoFile);
        fragment.setArguments(bundle);
        replaceFragment(fragment, FragmentTag.RESULT_PHOTO.getTagName());
    }

    @Override
    public void onResultClosed(ResultPhotoFragment fragment, File photoFile)
    {
        // Deletes the result file, refreshes the gallery if it is still held by the fragment
        // manager, and then goes back through onBackPressed so the per-screen back rules apply.
        photoFile.delete();
        GalleryFragment galleryFragment = (GalleryFragment)getSupportFragmentManager().findFragmentByTag(FragmentTag.GALLERY.getTagName());
        if (galleryFragment != null)
            galleryFragment.refresh();
        onBackPressed();
    }

    @Override
    public void sharePhoto(ResultPhotoFragment fragment, File photoFile)
    {
        shareFile(photoFile);
    }

    private void shareFile(File resultFile) {
        // Shares the file as a file URI stream typed image/jpeg through a chooser.
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(resultFile));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_intent_title)));
    }

    @Override
    public void onResultError(ResultPhotoFragment fragment, File photoFile)
    {
        Toast.makeText(this, R.string.loading_error, Toast.LENGTH_LONG).show();

        // If the retry throws IllegalStateException, it stays in pendingRetry and runs
        // again from onPostResume.
        this.pendingRetry = new RetryRunnable(this);
        runPendingRetry();
    }

    @Override
    public void onSavePhoto(EffectFragment fragment, boolean share, Matrix matrix, SaveResultCallback saveResultCallback)
    {
        getTattooDesignDebugLog().log("savePhoto");

        // With no base photo, no bitmap or no matrix, the save fails at once through
        // saveResultCallback, if one was given.
        if ((this.baseBitmapInfo == null) || (this.baseBitmapInfo.getBitmap() == null) || (matrix == null)) {
            if (saveResultCallback != null)
                saveResultCallback.onResult(false);
        }
        else
        {
            // Otherwise the matrix is stored on the base photo before a SaveImageTask renders it
            // with the tattoos and effect. SaveCallback carries the share flag.
            this.baseBitmapInfo.setMatrix(matrix);
            getTattooDesignDebugLog().log("savePhoto started");
            SaveImageTask saveTask = new SaveImageTask(this, this.baseBitmapInfo, this.tattooList, this.effectRenderer);
            this.imageTaskRunner.execute(saveTask, new SaveCallback(this, share, saveResultCallback));
        }

        // Save stats are sent whether or not the save started.
        sendSavedTattooStats();
    }

    private void sendSavedTattooStats() {
        try {
            // Errors are only logged, so stats do not affect the save.
            for (int i = 0; i < this.tattooList.size(); i++) {
                Tattoo tattoo = (Tattoo)this.tattooList.get(i);
                trackEvent("Save", tattoo.getName());
            }
        } catch (Throwable t) {
            Log.e(MainActivity.class.getSimpleName(), "Error while sending saved tattoos stats", t);
        }
    }

    private String stackTraceOf(Throwable exception) {
        // Returns an empty string for null, and otherwise the full printed stack trace.
        String result = "";
        if (exception == null) {
            return result;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        exception.printStackTrace(printer);
        result = writer.toString();
        return result;
    }

    @Override
    public void onEffectExit(EffectFragment fragment)
    {
        // Calls the base back handling directly, bypassing this class's onBackPressed. Going
        // through it would call finishEffect again on the effect screen instead of popping it.
        super.onBackPressed();
    }

    private boolean showProUpgradeIfNeeded() {
        boolean proDialogShown = false;
        // Shows the pro dialog only while billing applies and PriceCalculator has not recorded it
        // as shown, then records it. The return value tells whether it was shown.
        if ((shouldShowBilling()) && (!PriceCalculator.isProDialogShown(this))) {
            showUpgradeToFullVersionDialog("pro_version");
            PriceCalculator.setProDialogShown(this);
            proDialogShown = true;
        }

        return proDialogShown;
    }

    private void loadExtraTattoos() {
        new ExtraTattoosContentHelper().loadContent(this);
    }

    public boolean showFeedbackIfNeeded() {
        int downloadedTattoos = PriceCalculator.getDownloadedTattoosCount(this);
        boolean showed = false;

        // Dialog 5 is shown only when the pending flag is set and at least one tattoo was
        // downloaded, and the flag is cleared afterwards. When the flag is pending with 0
        // downloads, nothing happens and the flag stays set.
        if ((PriceCalculator.isDownloadedDialogPending(this)) && (downloadedTattoos > 0)) {
            showDialog(5);
            PriceCalculator.setDownloadedDialogPending(this, false);
            showed = true;
        }

        return showed;
    }

    @Override
    public void createTattooView(TattooFragment tattooFragment, ViewGroup layout)
    {
        // The tattoo view is built on the given layout and run as a task on imageTaskRunner, and
        // TattooViewCallback receives the result.
        TattooView tattooView = new TattooView(getApplicationContext(), layout);
        this.imageTaskRunner.execute(tattooView, new TattooViewCallback(this));
    }

    @Override
    public void showPicsDialog(TattooFragment tattooFragment)
    {
        this.tattooFragment = tattooFragment;
        // Clearing the pending flag here keeps showFeedbackIfNeeded from showing dialog 5
        // afterwards unless the flag is set again.
        refreshTabs();
        PriceCalculator.setDownloadedDialogPending(this, false);
        getTattooDesignDebugLog().log("showPicsDialog");
    }

    @Override
    public void nextPic(TattooFragment tattooFragment, PriceItem priceItem)
    {
        this.tattooFragment = tattooFragment;
        // Skip items that are locked
        do {
            // Steps at least once. For example, if the next item is locked and the one after it is
            // unlocked, the latter is loaded.
            priceItem = (PriceItem)priceItem.next();
        }
        while (!isTabUnlocked(priceItem));

        loadItem(priceItem);
    }

    @Override
    public void previousPic(TattooFragment tattooFragment, PriceItem priceItem)
    {
        this.tattooFragment = tattooFragment;
        // Skip items that are locked
        do {
            // Mirrors nextPic going backwards, stepping at least once and passing over locked
            // items.
            priceItem = (PriceItem)priceItem.previous();
        }
        while (!isTabUnlocked(priceItem));

        loadItem(priceItem);
    }

    @Override
    public void showTextChangeDialog(TattooFragment tattooFragment)
    {
        this.tattooFragment = tattooFragment;
        // The text dialog's OK listener acts on the tattooFragment stored here.
        showDialog(6);
        getTattooDesignDebugLog().log("showTextChangeDialog");
    }

    @Override
    public void showTextColorDialog(TattooFragment tattooFragment)
    {
        this.tattooFragment = tattooFragment;
        // The color dialog's listener acts on the tattooFragment stored here.
        showDialog(7);
        getTattooDesignDebugLog().log("showTextColorChangeDialog");
    }

    @Override
    public void showFontDialog(TattooFragment tattooFragment)
    {
        this.tattooFragment = tattooFragment;
        // The font picker calls back into getFonts, getSelectedFontIndex, getDefaultText and
        // onFontSelected.
        new FontPickerDialog().show(getSupportFragmentManager(), "FONT_PICKER");
    }

    @Override
    public List getFonts(FontPickerDialog fontPickerDialog)
    {
        return this.fontList;
    }

    @Override
    public int getSelectedFontIndex(FontPickerDialog fontPickerDialog)
    {
        // Matches the current font by name and returns the first index that matches. With no
        // tattoo fragment or no match, it returns 0, for example when the current font is not in
        // the list.
        int selectedItem = 0;
        if (this.tattooFragment != null) {
            TextProperties textProperties = this.tattooFragment.getTextProperties();
            FontItem fontItem = textProperties.getFont();

            for (int i = 0; i < this.fontList.size(); i++) {
                FontItem font = (FontItem)this.fontList.get(i);
                if (font.name.equals(fontItem.name)) {
                    selectedItem = i;
                    break;
                }
            }
        }

        return selectedItem;
    }

    @Override
    public String getDefaultText(FontPickerDialog fontPickerDialog)
    {
        String result = null;
        if (this.tattooFragment != null) {
            TextProperties properties = this.tattooFragment.getTextProperties();
            if (properties != null) {
                result = properties.getText();
            }
        }
        // Falls back to the default text string when there is no fragment, no text properties, or
        // the text is null or empty.
        if ((result == null) || (result.length() <= 0))
            result = getString(R.string.default_text);

        return result;
    }

    @Override
    public void onFontSelected(FontPickerDialog fontPickerDialog, FontItem fontItem)
    {
        this.tattooFragment.setFont(fontItem);
    }

    protected boolean showInterstitialAd(String code)
    {
        boolean showed = false;
        // Only the free version requests an ad. True means a load was requested, not that an ad
        // was shown, and InterstitialListener receives the ad object.
        if (!isFullVersion()) {
            InterstitialAd fbInterstitial = new InterstitialAd(this, code);
            fbInterstitial.setAdListener(new InterstitialListener(this, fbInterstitial));
            fbInterstitial.loadAd();
            showed = true;
        }
        return showed;
    }

    /**
     * Each tag string equals the constant's name. It serves as both the fragment tag and the
     * back-stack name.
     */
    public static enum FragmentTag
    {
        MENU, GALLERY, PRO_VERSION, PHOTO_SOURCE, MORE_APPS, TATTOO, EFFECT, RESULT_PHOTO;

        public String getTagName()
        {
            return name();
        }
    }
}
