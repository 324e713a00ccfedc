// Stand-in for the maker's common library: the base activity with billing, rate, upgrade and cookies dialogs.
package com.mobile.bizo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mobile.bizo.rating.OnRateListener;
import com.mobile.bizo.rating.RateActivity;
import com.mobile.bizo.rating.SendFeedbackDBTask;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Billing here is a stand-in store that answers every purchase request unpaid: no item is ever
 * bought through it. Only completeTestPurchase, meant for tests, reports an item as bought.
 */
public abstract class AppLibraryActivity extends FragmentActivity {
	private static final String PREFERENCES = "appLibrary";
	/** Countries (EU and EEA) whose users must accept cookies first. */
	private static final List<String> COOKIES_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
			"FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
			"SE", "IS", "LI", "NO", "GB");

	private boolean billingEnabled;
	private OnRateListener onRateListener;

	// BILLING HOOKS ==========================================================================

	protected abstract String getBillingEncodedPublicKey();

	protected abstract void onItemBought(String merchantId, boolean actuallyNewKey);

	protected abstract void onBillingNotSupported();

	protected abstract void onLaunchPurchaseException(Throwable e);

	protected abstract String getBatchKey();

	protected abstract void onBatchFeatureUnlocked(String name, boolean payload);

	protected abstract void onBatchFeatureRestoreNeeded();

	protected abstract void unlockAllItems();

	protected abstract void unlockSomeItems(List featuresIds);

	protected abstract void onUnlockAllItems();

	protected abstract void onUnlockSomeItems();

	// BILLING ================================================================================

	/**
	 * Connects to the store with the app's key. The stand-in store is always there.
	 */
	protected void initBilling() {
		billingEnabled = getBillingEncodedPublicKey() != null;
	}

	protected boolean isBillingEnabled() {
		return billingEnabled;
	}

	/**
	 * The store answers the request unpaid, so nothing is bought.
	 */
	protected void purchaseItem(String itemId) {
		if (!billingEnabled) {
			onBillingNotSupported();
			return;
		}
		getLogger().log("purchaseItem " + itemId + ": not purchased");
	}

	/**
	 * For tests only: reports the item as bought, as the store would after a paid purchase.
	 */
	public void completeTestPurchase(String itemId) {
		onItemBought(itemId, false);
	}

	/**
	 * Remembers the full version, so no upgrade is offered any more.
	 */
	protected void onFullVersionPurchased(boolean showAds, boolean refresh) {
		getPreferences(this).edit().putBoolean("fullVersion", true).apply();
	}

	protected boolean isUpgradeAvailable() {
		return isBillingEnabled() && !getPreferences(this).getBoolean("fullVersion", false);
	}

	protected abstract boolean isAdsEnabled();

	protected void showToastOnUI(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppLibraryActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public abstract LoggerSP getLogger();

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	// UPGRADE ================================================================================

	protected void showUpgradeToFullVersionDialog(String productOrUrl) {
		showUpgradeToFullVersionWithUnlockDialog(productOrUrl, false, null, null);
	}

	/**
	 * Offers the full version: a url opens its page, anything else is bought as an item. With
	 * showUnlock the unlock item can be bought instead.
	 */
	protected void showUpgradeToFullVersionWithUnlockDialog(final String productOrUrl, boolean showUnlock,
			DialogInterface.OnCancelListener cancelListener, final String unlockId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("Full version")
				.setMessage("Upgrade to the full version to get every picture and no ads.")
				.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (productOrUrl.contains("://")) {
							NetHelper.showPage(AppLibraryActivity.this, productOrUrl);
						} else {
							purchaseItem(productOrUrl);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setOnCancelListener(cancelListener);
		if (showUnlock && unlockId != null) {
			builder.setNeutralButton("Unlock", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					purchaseItem(unlockId);
				}
			});
		}
		showDialog(builder.create());
	}

	private void showDialog(Dialog dialog) {
		if (!isFinishing()) {
			dialog.show();
		}
	}

	// RATING =================================================================================

	/**
	 * Set once the user has rated or hidden the rate dialog.
	 */
	protected boolean isHideFlagSet() {
		return isHideFlagSet(this);
	}

	public static boolean isHideFlagSet(Context context) {
		return getPreferences(context).getBoolean("rateHidden", false);
	}

	protected void setOnRateListener(OnRateListener listener) {
		onRateListener = listener;
	}

	/**
	 * Asks for stars; Rate needs at least one. At least minStars opens the app's store page after
	 * delay ms; fewer asks for feedback, which goes to feedbackCallback unless it is empty.
	 */
	protected void showRateAndFeedbackDialog(String message, final String lowRateMessage, final int minStars, final int delay,
			String hideButtonText, String rateButtonText, boolean showHideButton, final RateActivity.FeedbackCallback feedbackCallback) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView messageView = new TextView(this);
		messageView.setText(message);
		layout.addView(messageView);
		final RatingBar ratingBar = new RatingBar(this);
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(1);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(ratingBar, barParams);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(layout)
				.setPositiveButton(rateButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int stars = (int) ratingBar.getRating();
						if (stars == 0) {
							return;
						}
						onRated(stars, false);
						if (stars >= minStars) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									NetHelper.showPage(AppLibraryActivity.this, "market://details?id=" + getPackageName());
								}
							}, delay);
						} else if (feedbackCallback != null) {
							showFeedbackDialog(lowRateMessage, stars, feedbackCallback);
						}
					}
				});
		if (showHideButton) {
			builder.setNegativeButton(hideButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onRated(0, true);
				}
			});
		}
		showDialog(builder.create());
	}

	private void onRated(int stars, boolean otherButtonClicked) {
		getPreferences(this).edit().putBoolean("rateHidden", true).apply();
		if (onRateListener != null) {
			onRateListener.onRate(stars, otherButtonClicked);
		}
	}

	private void showFeedbackDialog(String message, final int stars, final RateActivity.FeedbackCallback feedbackCallback) {
		final EditText feedbackText = new EditText(this);
		showDialog(new AlertDialog.Builder(this)
				.setMessage(message)
				.setView(feedbackText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (feedbackText.length() > 0) {
							feedbackCallback.onFeedback(getApplicationContext(), stars, feedbackText.getText().toString());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create());
	}

	/**
	 * Keeps the feedback in the local feedback database under the tag.
	 */
	protected RateActivity.FeedbackCallback createFeedbackDatabaseCallback(final String tag, final SendFeedbackDBTask.FeedbackSendCallback sendCallback) {
		return new RateActivity.FeedbackCallback() {
			@Override
			public void onFeedback(Context context, int stars, String feedback) {
				new SendFeedbackDBTask(context, tag, stars, feedback, sendCallback).execute();
			}
		};
	}

	/**
	 * Sends the feedback as an analytics event.
	 */
	protected RateActivity.FeedbackCallback createRateFeedbackAnalyticsCallback(final Tracker tracker) {
		return new RateActivity.FeedbackCallback() {
			@Override
			public void onFeedback(Context context, int stars, String feedback) {
				tracker.send(new HitBuilders.EventBuilder().setCategory("rate").setAction("feedback").setLabel(feedback).setValue(stars).build());
			}
		};
	}

	// COOKIES ================================================================================

	/**
	 * Cookies must be accepted in the EU and EEA, told by the SIM's country or else the locale's.
	 */
	protected static boolean isCookiesRequired(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephony != null ? telephony.getSimCountryIso() : null;
		if (country == null || country.length() == 0) {
			country = Locale.getDefault().getCountry();
		}
		return COOKIES_COUNTRIES.contains(country.toUpperCase(Locale.US));
	}

	protected static boolean isCookiesAccepted(Context context) {
		return getPreferences(context).getBoolean("cookiesAccepted", false);
	}

	protected static Dialog createCookiesInfoDialog(final Activity activity) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("Cookies")
				.setMessage("This app uses cookies and similar technologies to show ads and to learn how it is used. By continuing you agree to this.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getPreferences(activity).edit().putBoolean("cookiesAccepted", true).apply();
					}
				})
				.create();
		dialog.setCancelable(false);
		return dialog;
	}
}
