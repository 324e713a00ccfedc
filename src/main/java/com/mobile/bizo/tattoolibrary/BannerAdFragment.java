/*
 * Base for fragments that host an optional banner ad and call helpers on their activity. It casts
 * the host activity to MainActivity and the application to TattooLibraryApp, so both types are
 * required. A banner made by loadBanner or loadBannerAndHideOnFail is kept in one field. That same
 * view is paused, resumed and destroyed with the fragment and shown or hidden through
 * setAdsHidden. When an animation listener is set, enter and exit animations are wrapped so the
 * listener receives their events.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobile.bizo.common.LoggerSP;
import com.mobile.bizo.tattoolibrary.social.UsersContentRepository;

public abstract class BannerAdFragment extends Fragment {
  private AdView adView;
  protected AnimationListener animationListener;

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    // Without a listener the default behaviour is kept. With one, the animation resource is loaded
    // directly when the superclass returns none, so a wrapper can still be attached. A nextAnim of
    // 0 means no animation and yields null.
    if (animationListener != null) {
      Animation result = super.onCreateAnimation(transit, enter, nextAnim);
      if (result == null && nextAnim != 0) {
        result = AnimationUtils.loadAnimation(getContext(), nextAnim);
      }
      if (result != null)
        result.setAnimationListener(new AnimationListenerWrapper(this));
      return result;
    } else {
      return super.onCreateAnimation(transit, enter, nextAnim);
    }
  }

  public final void setAnimationListener(AnimationListener animationListener) {
    this.animationListener = animationListener;
  }

  /**
   * Fails while the fragment is detached, since getActivity then returns null.
   */
  public final TattooLibraryApp getTattooApp() {
    return (TattooLibraryApp) getActivity().getApplication();
  }

  /**
   * Runs the action once the user has chosen their Google account, asking for it the first time.
   */
  protected final void withUser(final Runnable action) {
    final UsersContentRepository repository = getTattooApp().getUsersContentRepository();
    // A stored user id means the account was already chosen, so the action runs at once.
    if (repository.getUserId() != null) {
      action.run();
      return;
    }
    ((MainActivity) getActivity()).requestGoogleAccount(new LibraryCallback() {
      @Override
      public void onFinished() {
      }

      @Override
      public void onMessage(String message) {
        repository.setUserId(message);
        // The request may finish after the fragment has been detached, so the action runs only
        // while it is still added.
        if (isAdded()) {
          action.run();
        }
      }
    });
  }

  /**
   * The logger returned by MainActivity may be null, which logMessage and logException both check.
   */
  protected final LoggerSP getLogger() {
    MainActivity mainActivity = (MainActivity) getActivity();
    return mainActivity.getLogger();
  }

  /**
   * Returns whether the message reached a logger; false when the activity has none.
   */
  protected final boolean logMessage(String message) {
    LoggerSP logger = getLogger();
    if (logger != null) {
      logger.log(message);

      return true;
    } else {
      return false;
    }
  }

  protected final boolean logException(Throwable throwable) {
    LoggerSP logger = getLogger();
    if (logger != null) {
      logger.log(throwable);

      return true;
    } else {
      return false;
    }
  }

  protected final boolean bindTextView(TextView tv) {
    MainActivity mainActivity = (MainActivity) getActivity();
    return mainActivity.bindTextView(tv);
  }

  protected final void bindTextViews(TextView... tvs) {
    MainActivity mainActivity = (MainActivity) getActivity();
    mainActivity.bindTextViews(tvs);
  }

  protected final void initTextView(TextView tv) {
    MainActivity.initTextView(tv);
  }

  protected final void initTextViews(TextView... tvs) {
    MainActivity mainActivity = (MainActivity) getActivity();
    mainActivity.initTextViews(tvs);
  }

  protected final boolean isAdFree() {
    MainActivity mainActivity = (MainActivity) getActivity();

    return AdsAvailability.isAdFree(mainActivity.getApplicationContext());
  }

  public final void setAdsHidden(boolean hidden) {
    applyAdsHidden(hidden);
  }

  /**
   * Overridable hook; the default only toggles the banner view and does nothing when no banner was
   * loaded.
   */
  protected void applyAdsHidden(boolean hidden) {
    if (adView != null) {
      adView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
  }

  protected final boolean loadBanner(String adSpaceId, ViewGroup container) {
    return loadBannerAndHideOnFail(adSpaceId, container, false);
  }

  /**
   * Returns true only when an ad request was started. On an ad-free install no view is made, and
   * with removeOnFail the whole container is hidden instead.
   */
  protected boolean loadBannerAndHideOnFail(String adSpaceId, ViewGroup container,
      boolean removeOnFail) {

    boolean result = false;
    if (!AdsAvailability.isAdFree(getActivity())) {
      adView = new AdView(getActivity());
      AdSize bannerSize = AdSize.BANNER;
      adView.setAdSize(bannerSize);
      adView.setAdUnitId(adSpaceId);
      container.addView(adView);

      AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
      AdRequest adRequest = adRequestBuilder.build();
      // The existing listener is passed to the wrapper as a delegate so its callbacks still fire;
      // the wrapper also gets the container it acts on when loading fails.
      if (removeOnFail) {
        AdListener delegate = adView.getAdListener();
        adView.setAdListener(new BannerRemoveAdListener(this, delegate, container));
      }

      try {
        adView.loadAd(adRequest);
        result = true;
      } catch (Exception e) {
        // A banner whose load could not start is dropped so the lifecycle methods skip it; the
        // view stays added to the container.
        adView = null;
      }
    } else {
      if (removeOnFail) {
        container.setVisibility(View.GONE);
      }
    }

    return result;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Lifecycle transitions are logged with the concrete subclass name.
    logMessage(getClass().getSimpleName() + " onStart");
  }

  @Override
  public void onStop() {
    super.onStop();

    logMessage(getClass().getSimpleName() + " onStop");
  }

  @Override
  public void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }

    super.onDestroy();
  }

  @Override
  public void onPause() {
    // The banner pauses and resumes with the fragment; a banner nulled after a failed load is
    // skipped.
    if (adView != null) {
      adView.pause();
    }

    super.onPause();
  }

  @Override
  public void onResume() {
    if (adView != null) {
      adView.resume();
    }

    super.onResume();
  }

}
