/*
 * Shared base for the app's activities, built on AppLibraryActivity. It reaches the logger and
 * text helper through the TattooLibraryApp application object. It logs lifecycle steps under the
 * concrete class's simple name and starts billing in onCreate. Full-version unlocks come from two
 * sources: an in-app purchase of "pro_version" and Batch feature unlocks or restores. Both go
 * through runPurchaseUpdate, which posts a PurchaseUiTask to the UI thread. Premium status itself
 * is read from and written to PurchaseChecker.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.common.LoggerSP;
import com.mobile.bizo.lovetattoo.R;

import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppLibraryActivity {

    protected TattooLibraryApp getTattooApp() {
        // The application object must be a TattooLibraryApp; any other application class throws
        // ClassCastException here.
        return (TattooLibraryApp) getApplication();
    }

    public LoggerSP getLogger() {
        return getTattooApp().logger;
    }

    protected TextHelper getTextHelper() {
        return getTattooApp().getTextHelper();
    }

    /**
     * Returns whatever applyTypeface reports for the view, so callers can tell whether the
     * typeface was applied.
     */
    protected boolean bindTextView(TextView view) {
        return getTextHelper().applyTypeface(view);
    }

    /**
     * A null varargs array is ignored; each view gets the app typeface independently of the
     * others.
     */
    protected void bindTextViews(TextView... views) {
        if (views != null) {
            for (TextView view : views) {
                bindTextView(view);
            }
        }
    }

    /**
     * Replaces the view's current text with an upper-cased copy, using the device's default locale
     * for case rules.
     */
    protected static void initTextView(TextView view) {
        final String text = view.getText() != null ? view.getText().toString() : null;
        if (text != null) {
            view.setText(text.toUpperCase(Locale.getDefault()));
        }
    }

    protected void initTextViews(TextView... views) {
        if (views != null) {
            for (TextView view : views) {
                initTextView(view);
            }
        }
    }

    /**
     * Billing is started only after the base class has finished its own creation and the creation
     * has been logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLogger().log(getClass().getSimpleName() + " onCreate");
        initBilling();
    }

    @Override
    protected void onDestroy() {
        getLogger().log(getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        getLogger().log(getClass().getSimpleName() + " onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        getLogger().log(getClass().getSimpleName() + " onStop");
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        getLogger().log(getClass().getSimpleName() + " onBackPressed");
        super.onBackPressed();
    }

    // IN-APP BILLING ===========================================================================================================================================

    /**
     * True if billing is enabled and the PRO version is not purchased.
     */
    protected boolean shouldShowBilling() {
        return isBillingEnabled() && !isFullVersion();
    }

    /**
     * Tells if full version is purchased.
     * 
     * @return Boolean indicating if app is in PRO mode
     */
    protected boolean isFullVersion() {
        return PurchaseChecker.isPremium(getApplicationContext());
    }

    /************************* IN-APP BILLING IMPLEMENTATION ************************/

//  Specific key for in-app
    @Override
    protected String getBillingEncodedPublicKey() {
        return "YOUR_BILLING_PUBLIC_KEY";
    }

    @Override
    protected void onItemBought(String merchantId, boolean actuallyNewKey) {
        // Only the "pro_version" product unlocks anything here; any other merchant id is ignored.
        // The flag is passed as unlockAllCalled=false to mark a store purchase rather than a Batch
        // unlock.
        if (merchantId.equals("pro_version")) {
            runPurchaseUpdate(false, actuallyNewKey);
        }
    }

    /**
     * The UI work is posted with runOnUiThread because billing and Batch callbacks feed this
     * method; the task gets this activity and both flags.
     */
    private void runPurchaseUpdate(boolean unlockAllCalled, boolean actuallyNewKey) {
        runOnUiThread(new PurchaseUiTask(this, unlockAllCalled, actuallyNewKey));
    }

    /**
     * Persists the premium flag. The confirmation toast appears only when actuallyNewKey is false:
     * the unlock wording for Batch unlocks, the purchase-success wording for store purchases.
     */
    protected void onFullVersionPurchased(boolean unlockAllCalled, boolean actuallyNewKey) {
        super.onFullVersionPurchased(unlockAllCalled, actuallyNewKey);
        PurchaseChecker.setPremium(this, true);
        if (!actuallyNewKey) {
            Toast.makeText(this, unlockAllCalled ? R.string.unlock_confirmation : R.string.billing_successMessage, Toast.LENGTH_LONG).show();
        }
        getLogger().log("onSuccessfulPurchase");
    }

    @Override
    protected void onBillingNotSupported() {
        // Uses showToastOnUI rather than a plain Toast, so the message is shown from the UI
        // thread.
        showToastOnUI(getString(R.string.billing_notSupported));
    }

    @Override
    protected void onLaunchPurchaseException(Throwable e) {
        showToastOnUI(getString(R.string.billing_launch_purchase_error));
    }

    /**
     * Told when a photo load starts or ends; subclasses pass it on to their screens.
     */
    protected void onPhotoLoadStateChanged(boolean loading, boolean error) {
    }

    protected void purchaseProVersion() {
        purchaseItem("pro_version");
    }


//  BATCH ======================================================================================================================

    @Override
    protected String getBatchKey() {
        return "YOUR_BATCH_API_KEY";
    }

    @Override
    protected void onBatchFeatureUnlocked(String name, boolean payload) {
        // Only the "FULLVERSION" feature unlocks the app; the payload flag is forwarded as
        // actuallyNewKey.
        if ("FULLVERSION".equals(name)) {
            runPurchaseUpdate(true, payload);
        }
    }

    @Override
    protected void onBatchFeatureRestoreNeeded() {
        // A restore is handled like an unlock-all, with actuallyNewKey=false, so
        // onFullVersionPurchased would show the unlock toast.
        runPurchaseUpdate(true, false);
    }

    @Override
    protected void unlockAllItems() {
        // Unlocking all items goes through the same full-version path as a Batch unlock.
        runPurchaseUpdate(true, false);
    }

    /**
     * Partial unlocks are ignored; the app has only the all-or-nothing full version.
     */
    @Override
    protected void unlockSomeItems(List featuresIds) {
    }

    @Override
    protected void onUnlockAllItems() {
    }

    @Override
    protected void onUnlockSomeItems() {
    }

}
