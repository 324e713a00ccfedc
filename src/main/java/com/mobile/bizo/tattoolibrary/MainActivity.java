/*
 * Runs the tattoo app's main screen: the user picks a photo from the gallery or camera, it is
 * loaded into a shared bitmap buffer, tattoos are placed on it in the effect screen, and the
 * result is rotated, saved or shared. Every screen is a fragment placed in one container through
 * replaceFragment, and the fragments report back through the many callback interfaces implemented
 * here. Picked photos are not loaded at once: onActivityResult records a Uri, and loadPendingPhoto
 * and loadPendingTattooPhoto start the load on the next onResume once no ad is pending. Static
 * bitmaps, pools and the current photo outlive activity instances, so onCreate allocates them only
 * when they are still null. Work that hits IllegalStateException is kept in a pending field and
 * retried from onPostResume. Interstitial ads, tutorial dialogs, rating and the users' content
 * screens are driven from the same activity.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.AccountPicker;
import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdHelper;
import com.mobile.bizo.ads.AdManager;
import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.common.ImagePicker;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.NetHelper;
import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.interstitial.InterstitialConfig;
import com.mobile.bizo.moreapps.MoreAppsActivity;
import com.mobile.bizo.rating.RateActivity;
import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.lovetattoo.TattooMoreAppsActivity;
import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;
import com.mobile.bizo.tattoolibrary.TutorialManager.TutorialPart;
import com.mobile.bizo.tattoolibrary.social.ReportLauncher;
import com.mobile.bizo.tattoolibrary.social.UsersContentAuthor;
import com.mobile.bizo.tattoolibrary.social.UsersContentDataHelper;
import com.mobile.bizo.tattoolibrary.social.UsersContentFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentGalleryFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentHelper;
import com.mobile.bizo.tattoolibrary.social.UsersContentPhoto;
import com.mobile.bizo.tattoolibrary.social.UsersContentProfileFragment;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends PicsActivity implements 
		com.mobile.bizo.tattoolibrary.CreateTattooActionListener,
		com.mobile.bizo.tattoolibrary.ChooserCallback,
		com.mobile.bizo.tattoolibrary.GalleryCallback,
		com.mobile.bizo.tattoolibrary.EffectCallback,
		com.mobile.bizo.tattoolibrary.ResultPhotoActionCallback,
		com.mobile.bizo.tattoolibrary.MenuCallback, 
		com.mobile.bizo.tattoolibrary.ShareCallback,
		com.mobile.bizo.tattoolibrary.SettingsCallback,
		com.mobile.bizo.tattoolibrary.social.UsersContentListener,
		com.mobile.bizo.tattoolibrary.social.UsersContentCallback,
		com.mobile.bizo.tattoolibrary.social.UsersContentViewListener,
		com.mobile.bizo.tattoolibrary.social.UsersContentAuthorListener,
		AppCallback {

	/**
	 * Number of per-tattoo preference files that clearTattoos wipes, named "tattoo0" through
	 * "tattoo14".
	 */
	private static final int PICTURES_MAX_COUNT = 15;

	public static final int CONFIRM_EXIT_DIALOG_ID = 6;
	public static final int PHOTO_WARNING_DIALOG_ID = 20;
	
	/**
	 * onActivityResult dispatches on these codes: gallery and camera both end the
	 * waiting-for-photo state, the rate-unlock code advances the interstitial counter, the
	 * camera-save code feeds the create-tattoo loader, and the account code completes the stored
	 * LibraryCallback.
	 */
	public static final int GALLERY_REQUEST_CODE = 100;
	public static final int CAMERA_REQUEST_CODE = 101;
	public static final int RATE_UNLOCK_REQUEST_CODE = 102;
	public static final int CAMERA_SAVE_REQUEST_CODE = 103;
	public static final int GOOGLE_ACCOUNT_PICK_REQUEST_CODE = 892;

    /**
     * Each name() serves as both the fragment-manager tag and the back-stack entry name in
     * replaceFragment, so findFragmentByTag and popBackStackImmediate look up the same string.
     */
    public static enum FragmentTag { 
    	TATTOO,
    	TATTOO_CHOOSER,
    	EFFECT, 
    	SHARE,
    	GALLERY,
    	USERS_CONTENT,
    	USERS_CONTENT_RANKING,
    	USERS_CONTENT_RANKING_PROFILE,
    	USERS_CONTENT_MY_PHOTOS,
    	USERS_CONTENT_MY_PROFILE,
    	RESULT_PHOTO,
    	MENU,
    	SETTINGS,
    	CREATE_TATTOO,
    	PHOTO_SOURCE,
    	USERS_CONTENT_VIEWER };

	/**
	 * Fraction of screen width used for the right drawer's handle overlay; on a 1080-pixel-wide
	 * screen the handle is (int)(1080 * 0.04) = 43 pixels wide and as tall as the screen.
	 */
	public static final float RIGHT_DRAWER_HANDLE_WIDTH = 0.04f;
    
    /**
     * Static, so the every-third-call cadence of showInterstitialIfDue carries across activity
     * instances in the same process.
     */
    private static int adCounter = 0;

    /**
     * These static bitmaps and pools live as long as the class, so a configuration change reuses
     * them; onCreate creates each one only while it is null, and only when ReusableLoadImageTask
     * reports support.
     */
    private static Bitmap tattooTempBitmap;
    private static Bitmap infoBitmapOne;
    private static Bitmap infoBitmapTwo;
	/**
	 * The photo being edited: set by loadPendingPhoto or restoreState, cleared by cleanEffect, and
	 * read by savePhoto, rotatePhoto and getDisplayedEffectBitmap.
	 */
	protected static BitmapInfo baseBitmapInfo;
	/**
	 * Guards pendingEffectTask, which holds effect-screen work that threw IllegalStateException
	 * and is retried from onPostResume.
	 */
	private static Object effectLock = new Object();
	private Runnable pendingEffectTask;

	/**
	 * Holds the scaled and original copies of the photo; each finished load replaces it with the
	 * result's buffer, and cleanEffect recycles it.
	 */
	private static ScaledBitmapPair photoMemoryCache;
	/**
	 * Thumbnail pools sized in onCreate from the heap limit and the screen size; callers reach
	 * them through the static getters.
	 */
	private static BitmapPool tattooThumbCache;
	private static BitmapPool tattooThumbCacheSmall;
	private static BitmapPool tattooMemoryCache;
	private static Bitmap effectBitmap;
	private static Bitmap createTattooBitmap;
	
	/**
	 * The picture the user chose before a photo existed; startEffectLoading stores it here while
	 * the photo source dialog is shown, and clearTattoos resets it to null.
	 */
	private static BasePicture currentPicture;
	/**
	 * Guards pendingMenuTask, the menu-side counterpart of pendingEffectTask.
	 */
	private static Object menuLock = new Object();
	private Runnable pendingMenuTask;
	
	/**
	 * Tattoos placed on the current photo: their ids go into saved state, their names into the
	 * save analytics events, and clearTattoos empties the list.
	 */
	public static LinkedList recentTattoos = new LinkedList();

	/**
	 * A photo that has been picked but not loaded yet; loadPendingPhoto consumes it and sets it
	 * back to null so each pick loads once.
	 */
	protected Uri galleryPhotoUri;
	/**
	 * Source Uri waiting for the create-tattoo loader; loadPendingTattooPhoto moves it into
	 * tattooPhotoUri when the load starts.
	 */
	private Uri tattooPhotoSaveUri;
	protected Uri tattooPhotoUri;
	/**
	 * Path of the camera's output file, kept in saved state so a capture result that arrives after
	 * the activity was recreated still finds the file.
	 */
	private String photoTempPath;
	/**
	 * True from the moment a gallery or camera activity is launched until its result arrives.
	 */
	private boolean waitingForPhoto;
	protected boolean ratedHighly;
	/**
	 * Holds what AdHelper.showFirstAvailableAd returned; while it is true, loadPendingPhoto leaves
	 * the picked Uri in place.
	 */
	protected boolean adPending;

	protected RightDrawerController drawerController;
	protected DrawerController chooserDrawerController;
	private DrawerLayout drawerLayout;
	
	protected TaskRunner taskRunner;
	
	protected BaseEffectFragment effectFragment;

	private BitmapCache bitmapCache;
	private UsersContentDataHelper usersContentHelper;
	private Bitmap defaultThumb;
	private Picasso picassoInstance;
	
	private InterstitialConfig interstitialConfig;
	private InterstitialAd facebookInterstitial;
	
	/**
	 * Starts true so no pending photo is loaded before the first onResume.
	 */
	private boolean paused = true;
	
	/**
	 * Every dialog shown here is added to this list so onDestroy can dismiss any still open;
	 * entries are removed by the dismiss listeners.
	 */
	protected List activeDialogs = Collections.synchronizedList(new LinkedList());
	
	/**
	 * Last lock mode applied, re-applied in onResume.
	 */
	private int drawerLockMode = DrawerLayout.LOCK_MODE_UNLOCKED;

	/**
	 * A null throwable yields an empty string; otherwise the full printStackTrace output is
	 * captured through a StringWriter.
	 */
	final String getStackTraceText(Throwable e) {
		String text;
		if(e == null) {
			text = "";
		} else {
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			text = writer.toString();
		}
		return text;
	}
	
	@Override
	protected boolean isAdsEnabled() {
		// Ads stay on for anyone PurchaseChecker does not report as premium.
		return !PurchaseChecker.isPremium(this.getApplicationContext());
	}
	
	private DrawerOverlay rightDrawerHandle;
	
	/**
	 * Static, so the chosen picture is shared by every instance of this activity in the process.
	 */
	public static void setCurrentBitmapInfo(BasePicture bitmapInfo) {
		currentPicture = bitmapInfo;
	}

	public static BasePicture getCurrentBitmapInfo() {
		return currentPicture;
	} 	
	
	public final BitmapCache getBitmapCache() {
		return bitmapCache;
	}
	
	public final void setBitmapCache(BitmapCache bitmapCache) {
		this.bitmapCache = bitmapCache;
	}
	
	public static BitmapPool getTattooThumbCache() {
		return tattooThumbCache;
	}

	public static BitmapPool getTattooThumbCacheSmall() {
		return tattooThumbCacheSmall;
	}

	public static BitmapPool getTattooMemoryCache() {
		return tattooMemoryCache;
	}
	
	/**
	 * Works only with a ReusableBitmapBuffer and returns whichever of its two bitmaps the base
	 * photo is not: if the base bitmap is the scaled copy, the original is returned, otherwise the
	 * scaled one; any other buffer type gives null.
	 */
	public static Bitmap getDisplayedEffectBitmap() {
		Bitmap bitmap = null;
		if(photoMemoryCache instanceof ReusableBitmapBuffer) {
			ReusableBitmapBuffer sharedBitmaps = (ReusableBitmapBuffer)photoMemoryCache;
			Bitmap baseBitmap = baseBitmapInfo != null ? baseBitmapInfo.getBitmap() : null;
			if(baseBitmap == sharedBitmaps.getScaled()) {
				bitmap = sharedBitmaps.getOriginal();
			} else {
				bitmap = sharedBitmaps.getScaled();
			}
		}
		return bitmap;
	}
	
	public static Bitmap getEffectBitmap() {
		return effectBitmap;
	}
	
	public static Bitmap getTattooTempBitmap() {
		return tattooTempBitmap;
	}
	
	/**
	 * Created once at 300x300 ARGB_8888 on first request; stays null when reusable loading is not
	 * supported.
	 */
	public static Bitmap getInfoBitmapOne() {
		if(ReusableLoadImageTask.isSupported() && infoBitmapOne == null) {
			infoBitmapOne = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		}
		
		return infoBitmapOne;
	}
	
	/**
	 * Same lazy rule as getInfoBitmapOne, backing a separate bitmap.
	 */
	public static Bitmap getInfoBitmapTwo() {
		if(ReusableLoadImageTask.isSupported() && infoBitmapTwo == null) {
			infoBitmapTwo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		}
		
		return infoBitmapTwo;
	}
	
	public final RightDrawerController getDrawerController() {
		return drawerController;
	}
	
	public final DrawerController getChooserDrawerController() {
		return chooserDrawerController;
	}
	
	public final boolean isWaitingForPhoto() {
		return waitingForPhoto;
	}
	
	/**
	 * The ad managers belong to the application, so they are shared with other activities; the
	 * main manager runs the ad shown after a photo is picked.
	 */
	private AbstractAdManager getMainAdManager() {
		return ((TattooLibraryApp)getApplication()).getMainAdManager();
	}
	
	private AbstractAdManager getSaveAdManager() {
		return ((TattooLibraryApp)getApplication()).getSaveAdManager();
	}

	protected final AbstractAdManager getFullscreenAdManager() {
		return ((TattooLibraryApp)getApplication()).getFullscreenAdManager();
	}
	
	/**
	 * Broadcasts the load state to every attached fragment; a fragment implementing several of
	 * these interfaces receives each matching call, and null entries in the fragment list fail
	 * every instanceof check and are skipped.
	 */
	@Override
	protected final void onPhotoLoadStateChanged(boolean loading, boolean error) {
		super.onPhotoLoadStateChanged(loading, error);
		
		List fragments = getSupportFragmentManager().getFragments();
		for(Object fragment : fragments) {
			if(fragment instanceof LoadingStateListener) {
				((LoadingStateListener)fragment).onLoadingChanged(loading);
			}

			if(fragment instanceof PhotoLoadStateListener) {
				((PhotoLoadStateListener)fragment).onPhotoLoadStateChanged(loading, error);
			}
			
			if(fragment instanceof NotificationSettings){
				((NotificationSettings)fragment).refresh();
			}
		}
	}
	
	/**
	 * Created on first use; onDestroy releases it and sets the field to null, so a later call
	 * builds a fresh helper.
	 */
	public final UsersContentDataHelper getUsersContentHelper() {
		if(usersContentHelper == null) {
			usersContentHelper = new UsersContentDataHelper(this);
		}
		return usersContentHelper;
	}
	
	public final Bitmap getDefaultThumb() {
		if(defaultThumb == null) {
			defaultThumb = BitmapFactory.decodeResource(getResources(), R.drawable.users_content_default_thumb);
		}
		return defaultThumb;
	}
	
	/**
	 * Built once per activity with a memory cache of a tenth of the heap above 40 MB, kept between
	 * 1 MB and 8 MB: a 128 MB heap gives (128 - 40) / 10 = 8.8 MB, capped to 8 MB; a 48 MB heap
	 * gives 0.8 MB, raised to 1 MB; a heap under 40 MB gives a negative value, also raised to 1
	 * MB.
	 */
	public final Picasso getPicasso() {
		if(picassoInstance == null) {
			int maxMemory = (int)Runtime.getRuntime().maxMemory();
			final int cacheSize = Math.max(1024 * 1024, Math.min((maxMemory - (40 * 1024 * 1024)) / 10, 8 * 1024 * 1024));
			picassoInstance = new Picasso.Builder(this)
					.memoryCache(new LruCache(cacheSize))
					.build();
			getLogger().log("Picasso cache size: " + cacheSize);
		}
		
		return picassoInstance;
	}
	
	/**
	 * Any Throwable from the repository discards partly filled ids; an empty list, whether from an
	 * error or from no results, falls through to addMatchingPhotoIds. count and loadedCount are
	 * passed through unchanged.
	 */
	public final List getPopularPhotoIds(Integer tattooTypeId, String searchText, Integer count, Integer loadedCount) {
		List ids = new ArrayList();
		
    	try {
    		TattooLibraryApp app = (TattooLibraryApp)getApplication();
			app.getUsersContentRepository().getPopularPhotoIds(false, false, tattooTypeId, searchText, count, loadedCount, ids);
		} catch (Throwable e) {
			Log.e("MainActivity", "Error while getting popular photos", e);
			ids.clear();
		}
    	
    	if(ids.isEmpty()) {
    		addMatchingPhotoIds(tattooTypeId, searchText, ids);
    	}
    	
    	return ids;
	}

	/**
	 * Same rules as getPopularPhotoIds, using the repository's recent-photo query.
	 */
	public final List getRecentPhotoIds(Integer tattooTypeId, String searchText, Integer count, Integer loadedCount) {
		List ids = new ArrayList();
		
    	try {
			((TattooLibraryApp)getApplication()).getUsersContentRepository().getRecentPhotoIds(false, false, tattooTypeId, searchText, count, loadedCount, ids);
		} catch (Throwable e) {
			Log.e("MainActivity", "Error while getting recent photos", e);
			ids.clear();
		}
    	
    	if(ids.isEmpty()) {
    		addMatchingPhotoIds(tattooTypeId, searchText, ids);
    	}
    	
    	return ids;
	}

	private void addMatchingPhotoIds(Integer tattooTypeId, String searchText, List ids) {
		List photos = new ArrayList();
		
		for(UsersContentPhoto photo : (List<UsersContentPhoto>)photos) {
			boolean matchesTattooType = tattooTypeId == null || photo.getTypeId() == tattooTypeId.intValue();
			boolean matchesSearchText = searchText == null || searchText.equalsIgnoreCase(photo.getName());
			if(matchesTattooType && matchesSearchText) {
				ids.add(Integer.valueOf(photo.getId()));
			}
		}
	}
	
	/**
	 * Returns null when the repository throws.
	 */
	public final UsersContentPhoto getPhotoById(int photoId) {
		UsersContentPhoto photo;
		try {
			photo = ((TattooLibraryApp)getApplication()).getUsersContentRepository().getPhoto(photoId);
    	} catch (Throwable e) {
			Log.e("MainActivity", "Error while getting photo by id", e);
			photo = null;
		}
    	return photo;
	}
	
    /**
     * Only records which photo was picked; the load itself starts from loadPendingPhoto on the
     * following onResume, once adPending and paused allow it.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Null when no camera capture has recorded an output path.
    	File tempFile = photoTempPath != null ? new File(photoTempPath) : null;
    	
    	boolean loadPhoto = false;
    	boolean loadingError = false;
    	boolean wrongPhoto = false;
    	String wrongPhotoPath = null;
		if(resultCode == RESULT_OK) {
			if(requestCode == GALLERY_REQUEST_CODE) {
				if(data != null) {
					galleryPhotoUri = data.getData();
				}
				
				// Without a result intent, galleryPhotoUri keeps the value it already had, and the
				// error check is made on that value.
				loadingError = galleryPhotoUri == null; 
				loadPhoto = true;
				
				Log.i("test", "galleryPhotoUri=" + galleryPhotoUri);
			} else if(requestCode == CAMERA_REQUEST_CODE) {
		        // A missing or empty output file means the camera app did not write to
		        // EXTRA_OUTPUT; the empty file is deleted and the Uri in the result intent is
		        // tried next.
		        if(tempFile != null && tempFile.length() > 0) {
		            galleryPhotoUri = Uri.fromFile(tempFile);
					loadPhoto = true;
					
					Log.i("test", "photoTempUri=" + galleryPhotoUri);
		        } else {
			        if(tempFile != null) {
			        	tempFile.delete();
			        }
			        
			        if(data != null && data.getData() != null) {
                        galleryPhotoUri = data.getData();
						loadPhoto = true;
						
						Log.i("test", "photoDataUri=" + galleryPhotoUri);
			        } else {
						String photoImagePath = null;

			            // Last resort: the newest image in MediaStore, found by sorting on _ID
			            // descending and reading its file path.
			            String[] img = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA};
			            Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img, null, null,
			                    MediaStore.Images.ImageColumns._ID + " DESC");
			            if(cursor != null && cursor.moveToFirst()) {
							photoImagePath = cursor.getString(cursor.getColumnIndex("_data"));
			                startManagingCursor(cursor);
			            }

						Log.i("test", "photoImagePath=" + photoImagePath);
						
						if(photoImagePath != null) { 
							File photoImageFile = new File(photoImagePath);
							long imageFileSize = PurchaseChecker.getFileSize(photoImageFile);
							long minSize = PurchaseChecker.getMinPhotoSize(this);
							// A size that cannot be read (zero or less) is accepted; a readable
							// size under the minimum is flagged instead. With a minimum of 100000
							// bytes, a 40000-byte file sets wrongPhoto and leaves galleryPhotoUri
							// unset, so nothing loads unless the user proceeds from the warning.
							if(imageFileSize <= 0 || imageFileSize >= minSize) {
					            galleryPhotoUri = Uri.fromFile(photoImageFile);
								loadPhoto = true;
							} else {
								wrongPhoto = true;
								loadPhoto = true;
								wrongPhotoPath = photoImagePath;
							}
						} else {
							loadingError = true;
							loadPhoto = true;
						}
			        }
		        }
			}
			
			// Exactly one outcome: an error toast, the small-photo warning dialog, or the ad shown
			// before loading.
			if(loadingError) {
				Toast.makeText(this, R.string.loading_error, Toast.LENGTH_LONG).show();
			} else
			if(wrongPhoto) {
				Bundle wrongPhotoDialogArgs = new Bundle();
				wrongPhotoDialogArgs.putString("wrongPhotoPath", wrongPhotoPath);
				showDialog(PHOTO_WARNING_DIALOG_ID, wrongPhotoDialogArgs);
			} else 
			if(loadPhoto) {
				showFirstAvailableAd();
			}
		}
		
		// A cancelled or failed capture leaves an unused temp file, which is deleted here.
		if(requestCode == CAMERA_REQUEST_CODE && resultCode != RESULT_OK) {
			if(tempFile != null) {
				tempFile.delete();
			}
		}

		// Gallery and camera results end the waiting state whatever their result code.
		if(requestCode == GALLERY_REQUEST_CODE || requestCode == CAMERA_REQUEST_CODE) {
			waitingForPhoto = false;
		} else if(requestCode == RATE_UNLOCK_REQUEST_CODE) {
    		showInterstitialIfDue();
		}
		
		// The resolved Uri is loaded by loadPendingTattooPhoto on the next onResume; a null Uri
		// only shows a toast.
		if(requestCode == CAMERA_SAVE_REQUEST_CODE && resultCode == RESULT_OK) {
	        tattooPhotoSaveUri = ImagePicker.getImageUriFromResult(this, resultCode, data);
	        if(tattooPhotoSaveUri == null) {
	        	Toast.makeText(this, R.string.loading_error, Toast.LENGTH_SHORT).show();
	        }
	    }
		
		// The chosen account name arrives in the "authAccount" extra and goes to onMessage; a
		// missing name calls onFinished; nothing is called when no callback was stored.
		if(requestCode == GOOGLE_ACCOUNT_PICK_REQUEST_CODE) {
			String authAccount = null;
			if(data != null) {
				authAccount = data.getStringExtra("authAccount");
			}
			if(libraryCallback != null) {
				if(authAccount != null) {
					libraryCallback.onMessage(authAccount);
				} else {
					libraryCallback.onFinished();
				}
			}
		}
		
		// The base class sees every request code after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
    }

	protected void showFirstAvailableAd() {
		// PhotoAdCallback receives the ad outcome; the returned flag holds back loadPendingPhoto.
		adPending = AdHelper.showFirstAvailableAd(new PhotoAdCallback(this), getMainAdManager(), this);
	}

	@Override
	protected final void onPicClicked(ThumbnailLoader picture, boolean accessible) {
		BasePicture bp = (BasePicture)picture;
		
		// A locked tattoo opens a picker listing the apps that can supply a photo; when accessible,
		// any other picture starts loading the effect directly.
		if(bp instanceof LockedTattoo){
			List intentActivities = new ArrayList();
			List<Intent> intents = ImagePicker.getPickImageIntents(this);
			for(Intent intent : intents) {
				Iterator<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0).iterator();
				// only the first activity resolved for each intent is offered
				if(resInfos.hasNext()) {
					ResolveInfo resInfo = resInfos.next();
					// The system documents UI package is left out of the list.
					if(!"com.android.documentsui".equalsIgnoreCase(resInfo.activityInfo.packageName)) {
						Drawable icon = null;
						String name = null;

						try {
							ApplicationInfo ai = getPackageManager().getApplicationInfo(resInfo.activityInfo.packageName, PackageManager.GET_META_DATA); 
							icon = getPackageManager().getApplicationIcon(ai);
							name =  (String) getPackageManager().getApplicationLabel(ai);
						} catch (PackageManager.NameNotFoundException ignored) {
							// When the package cannot be looked up, the activity class name is
							// shown with no icon.
							name = resInfo.activityInfo.name;
						}   

						intentActivities.add(new DrawerMenuElement(icon, name, new StartActivityForResultRunnable(this, intent)));
					}
				}
			}
			
			DrawerMenuAdapter adapter = new DrawerMenuAdapter(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog), intentActivities);
		    
		    final AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog)
					.setTitle(R.string.create_tattoo_select_photo)
					.setAdapter(adapter, new MenuItemClickListener(this, adapter))
					.create();
		    
			dialog.setOnDismissListener(new DialogRemoveOnDismissListener(this));
			activeDialogs.add(dialog);
			dialog.show();
			
    		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
		    // The pictures window is closed once the picker dialog is up.
		    closePicsWindow();
	    } else if(accessible) {
			selectPicture(bp);
	    }
		
		// The "Select" analytics event is sent for every click, locked or not, and also when an
		// inaccessible picture was clicked.
		getLogger().log(getClass().getSimpleName() + " onPicClicked pictureName=" + bp.getName());
		
		sendPickEvent("Select", bp.getName());
	}

	@Override
	protected final void onPictureUnlocked(String unlockName) {
		// The chooser's selection is reset before the base class handles the unlock.
		resetPicsState();
		
		super.onPictureUnlocked(unlockName);
	}

	@Override
	protected final void resetPicsState() {
		ReportSession fragment = (ReportSession)getSupportFragmentManager().findFragmentByTag(FragmentTag.TATTOO_CHOOSER.name());
		if(fragment != null) {
			fragment.resetSelection();
		}
		
		super.resetPicsState();
	}
	
	/**
	 * With an effect fragment present, its progress is shown and the tattoo loads straight into
	 * it; otherwise the picture is stored in currentPicture and the user is asked for a photo
	 * source first.
	 */
	protected final void startEffectLoading(BasePicture bp) {
		if(effectFragment != null) {
	    	EditableEffectFragment editableFragment = getEffectFragment();
			editableFragment.showProgress();
				
			getTaskRunner().execute(
					new TattooLoadTask(getApplicationContext(), bp),
					new TattooImageCallback(this, editableFragment, bp));
    	} else {
    		currentPicture = bp;
    		showPhotoSourceDialog();
    	}
	}

	/**
	 * A picked picture goes to the tattoo editor when there is one, otherwise to the effect screen.
	 */
	protected final void selectPicture(BasePicture bp) {
		TattooEditorFragment editorFragment = getTattooEditorFragment();
		if(editorFragment != null) {
			taskRunner.execute(
					new TattooLoadTask(getApplicationContext(), bp),
					new TattooImageCallback(this, (PictureLoadListener)editorFragment, bp));
		} else {
			startEffectLoading(bp);
		}
	}

	/**
	 * Returns null in this class, so selectPicture goes to startEffectLoading unless a subclass
	 * supplies an editor.
	 */
	protected TattooEditorFragment getTattooEditorFragment() {
		return null;
	}

	/**
	 * Throws ClassCastException if the current effect fragment is not an EditableEffectFragment.
	 */
	protected EditableEffectFragment getEffectFragment() {
		return (EditableEffectFragment)effectFragment;
	}

	protected TaskRunner getTaskRunner() {
		return taskRunner;
	}

	private void sendPickEvent(String action, String label) {
		sendAnalyticsEvent(this, "Tattoos", action, label, 1);
	}

	/**
	 * Returns false when the application has no tracker; the context's application must be a
	 * TattooLibraryApp or the cast throws.
	 */
	public static boolean sendAnalyticsEvent(Context context, String category,
			String action, String label, long value) {
		boolean success = false;

		Tracker tr = ((TattooLibraryApp) context.getApplicationContext())
				.getTracker();
		if (tr != null) {
			tr.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label).setValue(1).build());

			success = true;
		}

		return success;
	}
	
	@Override
	protected final List getCategories() {
		return ((TattooLibraryApp)getApplication()).getPhotoRepository().getCategories();
	}

	public final PhotoRepository getPhotoRepository() {
		return ((TattooLibraryApp)getApplication()).getPhotoRepository();
	}
	
	public static LinkedList getRecentTattoos() {
		return recentTattoos;
	}
	
	public static BitmapInfo getBaseBitmapInfo() {
		return baseBitmapInfo;
	}
	
	/**
	 * paused is cleared before loadPendingPhoto, which refuses to run while paused, so a photo
	 * picked while away starts loading here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		paused = false;
		
		loadPendingPhoto();
		setDrawerLockMode(drawerLockMode);
		
		loadPendingTattooPhoto();
	}
	
	@Override
	public void onPause() {
		// Results that arrive from now on wait in their pending Uris until the next onResume.
		super.onPause();
		
		paused = true;
	}

	/**
	 * Synchronized with loadPendingTattooPhoto on this activity. Returns false and keeps the Uri when there
	 * is none, an ad is pending or the activity is paused. Clearing the Uri after starting ensures
	 * one load per pick.
	 */
	protected synchronized final boolean loadPendingPhoto() {
		if(galleryPhotoUri == null || adPending || paused) {
			return false;
		}
		
		Log.i("test", "startPhotoLoading");
		getLogger().log("MainActivity.onResume new baseBitmapInfo");
		
		if(bitmapCache != null) {
			bitmapCache.onPhotoChanged();
		}
		
		baseBitmapInfo = new BitmapInfo(galleryPhotoUri);
		startPhotoTask(baseBitmapInfo);
		
		galleryPhotoUri = null;
		return true;
	}
	
	/**
	 * Same guard pattern as loadPendingPhoto, locked on the same activity monitor. When both the
	 * displayed effect bitmap and effectBitmap exist, the reusable task draws into them instead of
	 * allocating new bitmaps.
	 */
	private synchronized boolean loadPendingTattooPhoto() {
		if(tattooPhotoSaveUri == null || paused) {
			return false;
		}
		
		Log.i("test", "startCreateTattooPhotoLoading");
		
		CreateTattooLoadTask task;
		if(getDisplayedEffectBitmap() != null && effectBitmap != null) {
			task = new ReusableCreateTattooLoadTask(this, tattooPhotoSaveUri, effectBitmap, getDisplayedEffectBitmap());
		} else {
			task = new CreateTattooLoadTask(this, tattooPhotoSaveUri);
		}

		taskRunner.execute(task, new CreateTattooLoadCallback(this));
		
		tattooPhotoUri = tattooPhotoSaveUri;
		tattooPhotoSaveUri = null;
		return true;
	}

	/**
	 * An existing CREATE_TATTOO fragment is reused and given the new bitmaps; otherwise a new one
	 * is created and its transaction run at once so it is attached when this returns.
	 */
	protected final void onTattooPhotoUriSet(TattooPicture tattooPicture) {
		tattooPhotoUri = tattooPicture.photoUri;
		CreateTattooFragment createTattooFragment = (CreateTattooFragment)getSupportFragmentManager().findFragmentByTag(FragmentTag.CREATE_TATTOO.name());
		if(createTattooFragment == null) {
			createTattooFragment = new CreateTattooFragment();
			createTattooFragment.setBitmaps(tattooPicture.photo, tattooPicture.photoPreview, tattooPicture.recycleBitmaps);
			replaceFragment(createTattooFragment, FragmentTag.CREATE_TATTOO.name());
			executePendingFragmentTransactions();
		} else {
			createTattooFragment.setBitmaps(tattooPicture.photo, tattooPicture.photoPreview, tattooPicture.recycleBitmaps);
		}
	}
	
	/**
	 * Chooses the reusable loader only when supported and the cache is a ReusableBitmapBuffer. The
	 * target size is applied only when both stored dimensions are positive, as with a restored
	 * BitmapInfo; the saved rotation and the purchase-dependent maximum size always apply.
	 * Listeners hear that loading started before the task is queued.
	 */
	private void startPhotoTask(BitmapInfo bitmapInfo) {
		LoadImageTask loadTask;
		if(ReusableLoadImageTask.isSupported() && photoMemoryCache instanceof ReusableBitmapBuffer) {
			loadTask = new ReusableLoadImageTask(bitmapInfo.getUri(), this, (ReusableBitmapBuffer)photoMemoryCache);
		} else {
			loadTask = new LoadImageTask(bitmapInfo.getUri(), this, true);
		}
		
		if(bitmapInfo.getWidth() > 0 && bitmapInfo.getHeight() > 0) {
			loadTask.setSize(bitmapInfo.getWidth(), bitmapInfo.getHeight());
		}
		loadTask.setRotation(RotationAngle.fromDegrees(bitmapInfo.getRotation()));
		
		loadTask.setMaxSize(PurchaseChecker.getMaxPhotoSize(this));
		
		onPhotoLoadStateChanged(true, false);
		if(getStateManager() instanceof LoadingDialogManager) {
			((LoadingDialogManager)getStateManager()).onLoadStarted();
		}
		taskRunner.execute(loadTask, new LoadImageCallback(this, bitmapInfo));
	}
	
	/**
	 * The load result's buffer becomes the shared photo cache. When the loader wrote a file, the
	 * Uri is switched to that file, so saved state and later reloads read it rather than the
	 * original source.
	 */
	protected void onLoadImageComplete(Loadable loadable, LoadRequest request, BitmapInfo bitmapInfo) {
		onPhotoLoadStateChanged(false, false);
		BaseEffectFragment effect = (BaseEffectFragment)getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());
		
		LoadResult result = (LoadResult)request.getResult();
		photoMemoryCache = result.buffer;
		Bitmap newBitmap = result.bitmap;
		getLogger().log("onTaskComplete LoadImageTask, oldBitmap=" + bitmapInfo.getBitmap() + ", newBitmap=" + newBitmap);
		
		bitmapInfo.setBitmap(newBitmap);
		if(result.file != null) {
			bitmapInfo.setUri(Uri.fromFile(result.file));
		}

		showEffectFragment(effect);
	}

	/**
	 * After the error toast the effect state is wiped; the follow-up runs now if possible,
	 * otherwise it stays pending for onPostResume.
	 */
	protected void onLoadImageFailed(Loadable loadable, LoadRequest request, BitmapInfo bitmapInfo) {
		onPhotoLoadStateChanged(false, true);
		BaseEffectFragment effect = (BaseEffectFragment)getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());
		Toast.makeText(this, R.string.loading_error, Toast.LENGTH_LONG).show();
		cleanEffect();
		
		pendingEffectTask = new ConditionalRunnable(this, effect);
		
		runPendingEffectTask();
	}

	/**
	 * An existing effect fragment is told the photo loaded; otherwise a new one is added and
	 * committed at once, and unless tutorials are disabled two tutorial steps are posted at 500 ms
	 * and 1500 ms. In both cases the drawer is unlocked.
	 */
	protected void showEffectFragment(BaseEffectFragment effect) {
		if(effect != null) {
			this.effectFragment = effect;
			effect.onPhotoLoaded();
		} else {
			this.effectFragment = new EffectFragment(); 
			if(effectFragment.getArguments() == null) {
				effectFragment.setArguments(new Bundle());
			}
			replaceFragment(effectFragment, FragmentTag.EFFECT.name());
			executePendingFragmentTransactions();

			if(!NotificationSettings.isTutorialDisabled(this)) {
				Handler handler = new Handler();
				handler.postDelayed(new DelayedTutorialRunnableOne(this), 500);
				handler.postDelayed(new DelayedTutorialRunnableTwo(this), 1500);
			}
		}

		setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	/**
	 * Pending effect and menu tasks are retried here, after the fragment state has been restored.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		runPendingEffectTask();
		
		runPendingMenuTask();
	}
	
	private void runPendingEffectTask() {
		synchronized(effectLock) {
			// The task is cleared only when it ran; one that threw IllegalStateException stays for
			// the next attempt.
			if(runSafely(pendingEffectTask)) {
				pendingEffectTask = null;
			}
		}
	}
	
	private void runPendingMenuTask() {
		synchronized(menuLock) {
			if(runSafely(pendingMenuTask)) {
				pendingMenuTask = null;
			}
		}
	}

	/**
	 * Returns false for a null task and for one that throws IllegalStateException; any other
	 * exception propagates to the caller.
	 */
	protected static boolean runSafely(Runnable task) {
		boolean success = false;
		
		if(task != null) {
			try {
				task.run();
				success = true;
			} catch(IllegalStateException e) {
				// do nothing
			}
		}
		
		return success;
	}
	
	/**
	 * A new Throwable is logged only to record who called this. Afterwards there is no base photo,
	 * the photo buffer is recycled, tattoos are cleared and effectFragment is null.
	 */
	protected final void cleanEffect() {
		getLogger().log(new Throwable("cleanEffect"));
		if(baseBitmapInfo != null) {
			baseBitmapInfo.setBitmap(null);
			baseBitmapInfo = null;
		}
		if(photoMemoryCache != null) {
			photoMemoryCache.recycle();
		}
		clearTattoos();
		effectFragment = null;
	}

	/**
	 * Empties recentTattoos, recycles every pooled tattoo bitmap, clears all 15 per-tattoo
	 * preference files and resets currentPicture.
	 */
	public final void clearTattoos() {
		recentTattoos.clear();
		if(tattooMemoryCache != null) {
			tattooMemoryCache.recycleAllItems();
		}
		
		for(int i = 0; i < PICTURES_MAX_COUNT; i++) {
			SharedPreferences prefs = getSharedPreferences("tattoo" + i, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			// apply writes in the background, so the loop does not wait on disk for each file.
			editor.apply();
		}
		
		setCurrentBitmapInfo(null);
	}
	
    /**
     * Managed dialogs created once per id; the warning dialog's buttons have no listeners here,
     * and the proceed button is bound in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	if(id == CONFIRM_EXIT_DIALOG_ID) {
            return new AlertDialog.Builder(this)
            .setTitle(R.string.effect_menu_dialog_title)
            .setMessage(R.string.effect_menu_dialog_message)
            .setPositiveButton(R.string.effect_menu_dialog_yes, new EffectMenuYesListener(this))
            .setNegativeButton(R.string.effect_menu_dialog_no, null)
            .create();
    	} else if(id == PHOTO_WARNING_DIALOG_ID) {
			return new AlertDialog.Builder(this)
			.setMessage(R.string.menu_wrong_photo_warning)
			.setPositiveButton(R.string.menu_wrong_photo_warning_cancel, null)
			.setNegativeButton(R.string.menu_wrong_photo_warning_proceed, null)
			.create();
    	}
    	
        return super.onCreateDialog(id, args);
    }
    
    /**
     * Runs on every showDialog, so the proceed button always gets the current args and their
     * wrongPhotoPath; a listener set directly on the button replaces the default one, so
     * dismissing is up to WrongPhotoClickListener.
     */
    @Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    	if(id == PHOTO_WARNING_DIALOG_ID) {
    		((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new WrongPhotoClickListener(this, args, dialog));
    	}
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Each tutorial dialog is tracked in activeDialogs for onDestroy, a failing show is ignored,
	 * and its listener decides what happens when it closes.
	 */
	protected final void showTutorialPartTwoDialog() {
		Dialog dialog = UnlockStore.createTutorialDialog(this, UnlockStore.getTutorialPartTwo(this), new DialogRemoveAndResetListener(this));
		activeDialogs.add(dialog);
		
		try {
			dialog.show();
		} catch(Throwable e) {
			// do nothing
		}
	}
	
	protected final void showTutorialPartThreeDialog() {
		Dialog dialog = UnlockStore.createTutorialDialog(this, UnlockStore.getTutorialPartThree(this), new ShowFirstTutorialListener(this));
		activeDialogs.add(dialog);
		
		try {
			dialog.show();
		} catch(Throwable e) {
			// do nothing
		}
	}
	
	protected final void showTutorialPartFiveDialog() {
		Dialog dialog = UnlockStore.createTutorialDialog(this, UnlockStore.getTutorialPartFive(this), new DialogRemoveAndSyncListener(this));
		activeDialogs.add(dialog);
		
		try {
			dialog.show();
		} catch(Throwable e) {
			// do nothing
		}
	}
	
	protected final void showTutorialPartSixDialog() {
		Dialog dialog = UnlockStore.createTutorialDialog(this, UnlockStore.getTutorialPartSix(this), new LayersDismissListener(this));
		activeDialogs.add(dialog);
		
		try {
			dialog.show();
		} catch(Throwable e) {
			// do nothing
		}
	}

	protected final void showTutorialPartSevenDialog() {
		Dialog dialog = UnlockStore.createTutorialDialog(this, UnlockStore.getTutorialPartSeven(this), new DialogRemoveAndRebuildListener(this));
		activeDialogs.add(dialog);
		
		try {
			dialog.show();
		} catch(Throwable e) {
			// do nothing
		}
	}

	protected final void showTutorialPartEightDialog() {
		Dialog dialog = UnlockStore.createTutorialDialog(this, UnlockStore.getTutorialPartEight(this), new ShowSecondTutorialListener(this));
		activeDialogs.add(dialog);
		
		try {
			dialog.show();
		} catch(Throwable e) {
			// do nothing
		}
	}

	protected final void onTutorialPartShown(TutorialPart part) {
	}
	
	/**
	 * The setup order matters: caches, then the drawers, then the task runner, then the ads. A
	 * subclass may replace the task runner after onAfterCreate, and the menu or restored state is
	 * set up last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		TattooLibraryApp app = (TattooLibraryApp)getApplication();
		Tracker tr = app.getTracker();
		
		long maxMemory = Runtime.getRuntime().maxMemory();

		getLogger().log("maxMemory: " + maxMemory);
		
		// All shared buffers exist only when reusable loading is supported; otherwise the static
		// getters return null.
		if(ReusableLoadImageTask.isSupported()) {
			if(photoMemoryCache == null) {
				int maxBitmapWidth = 2048;
				// The photo buffer takes a twelfth of the heap between 3 MB and 16 MB and keeps a
				// fixed width of 2048: a 192 MB heap gives 16 MB, so 16 MB / 4 / 2048 = 2048 rows;
				// a 64 MB heap gives 5592405 bytes, or 682 rows; a 24 MB heap gives 2 MB, raised
				// to 3 MB, or 384 rows.
				long memorySize = Math.max(3 * 1024 * 1024, Math.min(maxMemory / 12, 16 * 1024 * 1024));
				long bitmapByteSize = 4; // ARGB_8888
				int maxBitmapHeight = (int)(memorySize / bitmapByteSize / maxBitmapWidth);
				photoMemoryCache = new ReusableBitmapBuffer(maxBitmapWidth, maxBitmapHeight);
				getLogger().log("photo memory size: " + memorySize);
			}
			if(effectBitmap == null) {
				effectBitmap = Bitmap.createBitmap(1280, 540, Bitmap.Config.ARGB_8888);
			}
			if(createTattooBitmap == null) {
				createTattooBitmap = Bitmap.createBitmap(768, 512, Bitmap.Config.ARGB_8888);
			}
			if(tattooTempBitmap == null) {
				tattooTempBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
			}
			if(tattooMemoryCache == null) {
				int itemWidth = 512;
				// Heaps up to 64 MB get capacity 256 instead of 512, with three items of width
				// 512.
				int maxCapacity = maxMemory <= 64 * 1024 * 1024 ? 256 : 512;
				int cacheItemCount = 3;
				tattooMemoryCache = new BitmapPool(itemWidth, maxCapacity, cacheItemCount);
				getLogger().log("tattoo memory size: " + tattooMemoryCache.getByteSize());
			}
			if(tattooThumbCache == null) {
				// Width and height step up with the heap limit: a 64 MB heap gives 256x256, 128 MB
				// gives 384x384, and 192 MB gives 512 wide by 384 high.
				int itemWidth = maxMemory <= 67108864 ? 256 : ((maxMemory <= 167772160) ? 384 : 512);
				int itemHeight = maxMemory <= 100663296 ? 256 : ((maxMemory <= 201326592) ? 384 : 512);
				tattooThumbCache = new BitmapPool(itemWidth, itemHeight);
				getLogger().log("tattoo thumb memory size: " + tattooThumbCache.getByteSize());
			}
			if(tattooThumbCacheSmall == null) {
				// A quarter of the width in portrait, an eighth in landscape, at most 256:
				// 1080x1920 gives 270, capped to 256; 1920x1080 gives 240.
				int itemSize = getResources().getDisplayMetrics().widthPixels;
				if(itemSize >= getResources().getDisplayMetrics().heightPixels) {
					itemSize /= 8;
				} else {
					itemSize /= 4;
				}
				itemSize = Math.min(256, itemSize);
				tattooThumbCacheSmall = new BitmapPool(itemSize, itemSize);
			}
		}
		
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setScrimColor(Color.TRANSPARENT);
		
		drawerController = new RightDrawerController(this, drawerLayout);
		chooserDrawerController = new DrawerController(this, drawerLayout);
		DrawerClosedListener drawerClosedListener = new DrawerClosedListener(this);
	    // From Honeycomb on, a handle overlay is attached to the right drawer and reports closing;
	    // older versions use the drawer listener directly.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Point rightHandleSize = new Point((int)(getResources().getDisplayMetrics().widthPixels * RIGHT_DRAWER_HANDLE_WIDTH), getResources().getDisplayMetrics().heightPixels);
			rightDrawerHandle = DrawerOverlay.attach(drawerController.getDrawerView(), R.layout.right_drawer_handle, rightHandleSize, new Integer[]{R.id.right_drawer_handle_image});
			rightDrawerHandle.setListener(drawerClosedListener);
	    	drawerController.setHandleWidth(RIGHT_DRAWER_HANDLE_WIDTH);
	    } else {
	    	drawerLayout.setDrawerListener(drawerClosedListener);
	    }
		
		// The drawer stays locked shut until an effect screen is shown.
		setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
	    taskRunner = new TaskRunner(this, createTaskCallback());
		
	    PromotionScheduler.checkNow(this, true);
		RateNotification.onAppStarted(this);
		
		MoreAppsActivity.downloadMoreAppsAsync(getApplication(), null);
		
		AdsWindowActivity.downloadAdsAsync(getApplication(), null);
		
		new NetworkCheckTask(this, this);

		getMainAdManager();
		getSaveAdManager();
		getFullscreenAdManager();
		
		// Interstitials by placement need the remote config; without it showInterstitialByNetworks
		// never shows an ad.
		if(!((TattooLibraryApp)getApplication()).isInterstitialConfigDisabled()) {
			interstitialConfig = new InterstitialConfig(this, ((TattooLibraryApp)getApplication()).getInterstitialConfigUrl());
			interstitialConfig.load(null);
			initInterstitialAd();
		}
 
    	onAfterCreate();
    	// A subclass's state manager hears every finished task first, then hands it on.
    	if(getStateManager() instanceof LoadListener) {
    		taskRunner = new TaskRunner(this, (LoadListener)getStateManager());
    	}
    	
		// On a fresh start, tattoo state left in preferences is cleared and the menu added; a
		// recreated activity restores from the bundle instead.
		if(savedInstanceState == null) {
			clearTattoos();
			
	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragmentLayout, createMenuFragment(), FragmentTag.MENU.name());
			transaction.commit();

			ProgressDialog dlg = new ProgressDialog(this);
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setIndeterminate(true);
			dlg.setMessage(getString(R.string.loading_wait));
			if(!isFinishing()) {
				try {
					dlg.show();
					activeDialogs.add(dlg);
				} catch(Exception e) {}
			}
			
			// The blocking spinner is dismissed when the full-screen ad finishes, or after 5000 ms
			// when the main manager is not an AdManager.
			Runnable dismissDialogTask = new DismissProgressDialogRunnable(this, dlg);			
			
			AbstractAdManager mainAdManager = getMainAdManager();
			if(mainAdManager instanceof AdManager) {
				AdManager adManager = (AdManager)mainAdManager;
				adManager.showFullscreenAdAsync(5000, new AdCallbackRunnableAdapter(this, dismissDialogTask));
			} else {
				Handler handler = new Handler();
				handler.postDelayed(dismissDialogTask, 5000);
			}
			
			showDownloadedTattoosDialog();
			showCookiesDialog();
		} else {
			restoreState(savedInstanceState);
		}

    	TattooLibraryApp.getNotificationHelper().register(this, true);
	}

	/**
	 * Runs the users' content helper's open on this activity.
	 */
	public final void openUsersContent() {
		UsersContentHelper usersContentHelper = new UsersContentHelper();
		usersContentHelper.open(this, true);
	}

	protected MenuFragment createMenuFragment() {
		return new MenuFragment();
	}
	
	protected void onAfterCreate() {
		// do nothing
	}

	/**
	 * The loading state of the subclass, if it keeps one; released in onDestroy.
	 */
	protected StateManager getStateManager() {
		return null;
	}

	/**
	 * A new listener that routes finished loads to their TaskCallback.
	 */
	protected final LoadListener getTaskCallback() {
		return createTaskCallback();
	}

	protected void onTattooFragmentAdded() {
		executePendingFragmentTransactions();
	}

	protected void selectDefaultIndex(int index) {
		// do nothing
	}

	protected void loadAdForEffect() {
		// do nothing
	}

	protected final LoadListener createTaskCallback() {
		return new TaskCallbackAdapter(this);
	}

	/**
	 * Looks up the config's network list for a placement name such as "menu", "effect" or "result"
	 * and tries each in order until one reports shown. A Facebook ad that is not yet loaded counts
	 * as not shown, and a missing one is reloaded for next time. "block" counts as shown and puts
	 * up a non-cancelable spinner. Returns false when the config is missing or disabled.
	 */
	public final boolean showInterstitialByNetworks(String networksString) {
		boolean adShown = false;
		if(interstitialConfig != null && !interstitialConfig.isDisabled()) {
			List networks = interstitialConfig.getNetworks(networksString);
			if(networks != null) {
				for(Object networkObject : networks) {
					String networkName = (String)networkObject;
					boolean shown = false;
					if("admob".equalsIgnoreCase(networkName)) {
						shown = ((TattooLibraryApp)getApplication()).getAdMobInterstitialManager().showFullscreenAd(null);
					} else
					if("fb".equalsIgnoreCase(networkName)) {
						shown = false;
						if(facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
							shown = facebookInterstitial.show();
						} else if(facebookInterstitial == null) {
							initInterstitialAd();
						}
					} else
					if("applovin".equalsIgnoreCase(networkName)) {
						shown = false;
						if(AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
							AppLovinInterstitialAd.show(this);
							shown = true;
						}
					} else
					if("block".equalsIgnoreCase(networkName)) {
						shown = true;
						ProgressDialog dialog = new ProgressDialog(this);
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.setIndeterminate(true);
						dialog.setMessage(getString(R.string.loading));
						dialog.show();
					} else
					if("exit".equalsIgnoreCase(networkName)) {
						System.exit(0);
					}
					
					if(shown) {
						adShown = true;
						break;
					}
				}
			}
		}
		
		return adShown;
	}
	
	/**
	 * Restores pending Uris and the effect fragment. When the static photo info is gone but the
	 * bundle has it, the tattoos are rebuilt from their saved ids and the photo is reloaded; when
	 * it survived, the effect screen is only refreshed.
	 */
	protected void restoreState(Bundle savedInstanceState) {
		Log.i("test", "restoreState");
		galleryPhotoUri = savedInstanceState.getParcelable("photoUri");
		photoTempPath = savedInstanceState.getString("photoTempPath");
		
		effectFragment = (BaseEffectFragment)getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());
		
		BitmapInfo bitmapInfo = savedInstanceState.getParcelable("baseBitmapInfo");
		
		getLogger().log(getClass().getSimpleName() + " restoreState, effectFragment=" + effectFragment + ", bitmapInfo=" + bitmapInfo);
		
		if(hasEffectFragment() && bitmapInfo != null) {
			if(baseBitmapInfo == null) {
				ArrayList<Integer> tattooIds = savedInstanceState.getIntegerArrayList("tattoosIds");
				if(tattooIds != null) {
					LinkedList loadedTattoos = new LinkedList();
					try {
			    		for(Integer id : tattooIds) {
			    			loadedTattoos.add(createTattoo(id.intValue()));
			    		}
					} catch(IllegalArgumentException e) {
			    		loadedTattoos.clear();
						Log.e("MainActivity", "Failed to restore tattoos", e);
					}
		    		recentTattoos.clear();
		    		recentTattoos.addAll(loadedTattoos);
				}
				
				baseBitmapInfo = bitmapInfo;
				
				startPhotoTask(baseBitmapInfo);
			} else {
				showEffectFragment(effectFragment);
			}
		}
		
		// The create-tattoo photo saved in onSaveInstanceState is reloaded as if freshly picked.
		tattooPhotoSaveUri = savedInstanceState.getParcelable("tattooPhotoSaveUri");
		loadPendingTattooPhoto();
	}
	
	protected Tattoo createTattoo(int tattooId) {
		return new Tattoo(this, tattooId);
	}

	protected boolean hasEffectFragment() {
		return effectFragment != null;
	}
	
    /**
     * The create-tattoo Uri now in use is saved under the key restoreState reads back as the
     * pending one. Photo info and tattoo ids are saved only while a base photo exists; any
     * exception is logged, so saving state never fails.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		getLogger().log(getClass().getSimpleName() + " onSaveInstanceState");

		outState.putParcelable("photoUri", galleryPhotoUri);
		outState.putString("photoTempPath", photoTempPath);
		outState.putParcelable("tattooPhotoSaveUri", tattooPhotoUri);
        
		try {
			if(baseBitmapInfo != null){
				outState.putParcelable("baseBitmapInfo", baseBitmapInfo);
				
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for(Object tattooObject : recentTattoos) {
					Tattoo tattoo = (Tattoo)tattooObject;
					tattoo.saveState();
					ids.add(Integer.valueOf(tattoo.getId()));
				}
				
				outState.putIntegerArrayList("tattoosIds", ids);
			}
		} catch(Exception e) {
			Log.e("MainActivity", "onSaveInstanceState exception", e);
		}
    }
    
	/**
	 * The synchronized list must be iterated under its own lock; dismiss failures are ignored.
	 * Running tasks are cancelled and helpers released before the base class tears down.
	 */
	@Override
    protected void onDestroy() {
		synchronized(activeDialogs) {
			for(Object object : activeDialogs) {
				Dialog dialog = (Dialog)object;
				try {
					dialog.dismiss();
				} catch(Exception e) {
					//do nothing
				}
			}
			activeDialogs.clear();
		}
		
		if(taskRunner != null) {
			taskRunner.cancelAll();
		}
		if(getStateManager() != null) {
			getStateManager().release();
		}

        if(usersContentHelper != null) {
            usersContentHelper.release();
            usersContentHelper = null;
        }
		
		super.onDestroy();
	}
    
	/**
	 * On the menu, back first offers the rating dialog unless its hide flag is set; the effect
	 * screen and the viewer may consume back; leaving the create-tattoo screen forgets its photo
	 * Uri.
	 */
	@Override
	public void onBackPressed() {
		Fragment fragment = getCurrentFragment();
		if(fragment instanceof MenuFragment) {
			if(!isHideFlagSet()) {
				showRateDialog(false);
				return;
			}
		} else if(fragment instanceof EffectFragment) {
			((EffectFragment)fragment).onBackRequested();
			return;
		} else if(fragment instanceof CreateTattooFragment) {
			tattooPhotoUri = null;
		} else if(fragment instanceof ReportLauncher) {
			if(((ReportLauncher)fragment).handleBackPressed()) {
				// back handled by the fragment
				return;
			}
		}

		super.onBackPressed();
	}
	
	/**
	 * The mode is stored so onResume can re-apply it; the handle overlay is hidden exactly when
	 * the drawer is locked closed.
	 */
	protected void setDrawerLockMode(int lockMode) {
		drawerLockMode = lockMode;
		drawerLayout.setDrawerLockMode(lockMode);
		if(rightDrawerHandle != null) rightDrawerHandle.setVisibility(lockMode == DrawerLayout.LOCK_MODE_LOCKED_CLOSED ? View.GONE : View.VISIBLE);
	}

	/**
	 * Every replacement is named on the back stack with its tag, which lets openUsersContentViewer
	 * pop back to it by name; commitAllowingStateLoss lets it run after state is saved, at the
	 * cost of the change being lost if the activity is recreated.
	 */
	public final void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(
				R.anim.slide_in_right, R.anim.slide_out_left,
				R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.replace(R.id.fragmentLayout, fragment, tag);
		transaction.addToBackStack(tag);
		try {
			transaction.commitAllowingStateLoss();
		} catch(IllegalStateException e) {
			Log.e("MainActivity", "replaceFragment exception", e);
		}
	}
	
	public final Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
	}
	
	/**
	 * Forces queued transactions to run so the fragment is attached before the caller continues;
	 * failures are only logged.
	 */
	protected final void executePendingFragmentTransactions() {
		try {
			getSupportFragmentManager().executePendingTransactions();
		} catch(Exception e) {
			Log.e("MainActivity", "executePendingFragmentTransactions exception", e);
		}
	}

	@Override
	public void onMenuLoaded(MenuFragment fragment) {
		showPhotoSourceDialog();
	}
	
	/**
	 * An interstitial may show first; the photo source dialog is added as a dialog fragment.
	 */
	private void showPhotoSourceDialog() {
		showInterstitialByNetworks("menu");
		PhotoSourceFragment dialogFragment = createPhotoSourceFragment();
		
		getSupportFragmentManager().beginTransaction()
				.add(dialogFragment, FragmentTag.PHOTO_SOURCE.name())
				.commitAllowingStateLoss();
		executePendingFragmentTransactions();
	}

	protected PhotoSourceFragment createPhotoSourceFragment() {
		return new PhotoSourceFragment();
	}
	
	@Override
	public final void openGalleryAlbums() {
		showGalleryFragment(new Bundle());
	}
	
	protected GalleryFragment createGalleryFragment() {
		return new GalleryFragment();
	}
	
	/**
	 * GalleryCallbackImpl ties the new gallery to this activity; args such as the hide flags from
	 * openHiddenGallery travel on to the result screen.
	 */
	private void showGalleryFragment(Bundle args) {
		showInterstitialByNetworks("menu");
		GalleryFragment galleryFragment = createGalleryFragment();
		galleryFragment.setArguments(args);
		galleryFragment.setCallback(new GalleryCallbackImpl(this, galleryFragment));
		replaceFragment(galleryFragment, FragmentTag.GALLERY.name());
	}
	
	@Override
	public final void openUsersContentFragment() {
		UsersContentFragment uscFragment = new UsersContentFragment();
		replaceFragment(uscFragment, FragmentTag.USERS_CONTENT.name());
		executePendingFragmentTransactions();
	}

	@Override
	public final void onUpgradeRequested() {
		if(isUpgradeAvailable()) {
			showUpgradeDialog();
		}
	}
	
	private void showUpgradeDialog() {
		TattooLibraryApp app = (TattooLibraryApp)getApplication();
		showUpgradeToFullVersionWithUnlockDialog(TattooLibraryApp.getFullVersionUrl(), true, null, ((TattooLibraryApp)getApplication()).getUnlockProductId());
	}

	@Override
	public final void onFacebookRequested(MenuFragment fragment) {
		com.mobile.bizo.adbutton.AdButtonInfo adButtonToShow = fragment.getAdButton();
		if(adButtonToShow != null) {
			NetHelper.showPage(this, adButtonToShow.getUrl());
		} else {		
			Uri uri = Uri.parse("http://facebook.com/ExampleStudio");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	
			PackageManager packageManager = getPackageManager();
			List list = packageManager.queryIntentActivities(intent, 0);
			if (list.size() > 0) {
				startActivity(intent);
			}
		}
	}

	@Override
	public final void onRateRequested() {
		showRateDialog(true);
	}
	
	/**
	 * When the user asks to rate, no rate listener is set; when back on the menu triggers it,
	 * RateListener is set; the last flag passed is the opposite of userRequested.
	 */
	private void showRateDialog(boolean userRequested) {
		if(userRequested) {
			setOnRateListener(null);
		} else {
			setOnRateListener(new RateListener(this));
		}
		
		showRateAndFeedbackDialog(getString(R.string.rate_message),
				getString(R.string.rate_low),
				3, 2000, getString(R.string.rate_hide_button),
				getString(R.string.rate_rate_button), !userRequested,
				createRateFeedbackCallback());
	}
	
	protected RateActivity.FeedbackCallback createRateFeedbackCallback() {
		return createFeedbackDatabaseCallback("tattoo", new FeedbackResultLogger(this));
	}
	
	/**
	 * Shows on counter value 0, then counts 1 and 2 without showing, then wraps, so the 1st, 4th
	 * and 7th calls show an ad and return true.
	 */
	protected boolean showInterstitialIfDue() {
		boolean shown = false;
		if(adCounter % 3 == 0) {
			AdHelper.showFirstAvailableAd(getSaveAdManager(), this);
			shown = true;
		}
		adCounter = (adCounter + 1) % 3;
		
		return shown;
	}

	@Override
	public final void openMoreApps() {
		startActivity(new Intent(this, TattooMoreAppsActivity.class));
	}
	
	@Override
	public final void openSettings() {
		NotificationSettings settingsFragment = createSettingsFragment();
		replaceFragment(settingsFragment, FragmentTag.SETTINGS.name());
		executePendingFragmentTransactions();
	}
	
	protected NotificationSettings createSettingsFragment() {
		return new NotificationSettings();
	}
	
	@Override
	public final void onPhotoSourceGalleryPicked(PhotoSourceFragment fragment) {
		// The waiting flag is set only when a picker actually started.
		boolean started = startGalleryPicker(GALLERY_REQUEST_CODE, null);
		if(started) {
            waitingForPhoto = true;
        }
		fragment.dismissAllowingStateLoss();
		closePicsWindow();
	}
	
	/**
	 * ACTION_PICK on the image store is used when pick apps exist, otherwise ACTION_GET_CONTENT,
	 * both limited to images through a chooser. With a fragment given, it receives the result.
	 * Returns false and shows a toast when nothing can handle it.
	 */
	public final boolean startGalleryPicker(int requestCode, Fragment fragment) {
		Intent i;
        if(PickerHelper.countPickApps(this) > 0) {
            i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            i = new Intent(Intent.ACTION_GET_CONTENT);
        }
        i.setType("image/*");
        
        Intent chooser = Intent.createChooser(i, getString(R.string.menu_gallery_chooser));
        
        boolean started;
        if(chooser.resolveActivity(getPackageManager()) != null) {
        	if(fragment != null) {
        		fragment.startActivityForResult(chooser, requestCode);
        	} else {
        		startActivityForResult(chooser, requestCode);
        	}
        	started = true;
        } else {
        	Toast.makeText(this, R.string.gallery_app_not_found, Toast.LENGTH_LONG).show();
        	started = false;
        }
        
        return started;
	}

	/**
	 * The camera writes into a timestamped temp file in the public pictures directory, and its
	 * path is kept for onActivityResult. If the file cannot be created, no capture starts although
	 * waitingForPhoto is already set. The source dialog is dismissed either way.
	 */
	@Override
	public final void startCameraCapture(PhotoSourceFragment fragment) {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(i.resolveActivity(getPackageManager()) != null) {
            waitingForPhoto = true;
			PurchaseChecker.onCameraCaptureStarted(this);

            // Create the File where the photo should go
            File photoFile = null;
            try {
            	photoFile = File.createTempFile(
                    "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_",  /* prefix */
                    ".jpg",         /* suffix */
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                );
            
                photoTempPath = photoFile.getAbsolutePath();
            	i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(i, CAMERA_REQUEST_CODE);
            } catch(IOException e) {
                Log.e("MainActivity", "Cannot create photo file", e);
                photoTempPath = null;
            }
        } else {
        	Toast.makeText(this, R.string.camera_app_not_found, Toast.LENGTH_LONG).show();
        }
        fragment.dismissAllowingStateLoss();
		closePicsWindow();
	}
	
	/**
	 * The result screen gets all file paths plus the tapped index; the gallery's own args are
	 * copied first, so its flags carry over.
	 */
	@Override
	public final void onFileSelected(GalleryFragment fragment, File[] result, int index) {
		showInterstitialByNetworks("gallery");
		
		ResultPhotoFragment rpFragment = createResultFragment();
		
		String[] paths = new String[result.length];
		for(int i = 0; i < paths.length; i++) {
			paths[i] = result[i].getAbsolutePath();
		}
		
		Bundle resultPhotoArgs = new Bundle();
		Bundle currentArgs = fragment.getArguments();
		if(currentArgs != null) {
			resultPhotoArgs.putAll(currentArgs);
		}
		resultPhotoArgs.putStringArray("photosPaths", paths);
		resultPhotoArgs.putInt("photoIndex", index);
		rpFragment.setArguments(resultPhotoArgs);
		
		replaceFragment(rpFragment, FragmentTag.RESULT_PHOTO.name());
	}

	protected ResultPhotoFragment createResultFragment() {
		return new ResultPhotoFragment();
	}

	/**
	 * The temp file is deleted, an open gallery is reloaded so it no longer lists the file, and
	 * back returns to the previous screen.
	 */
	@Override
	public final void onResultDismissed(File tempFile) {
		showInterstitialByNetworks("result");
		
		tempFile.delete();
		
		GalleryFragment galleryFragment = (GalleryFragment)getSupportFragmentManager().findFragmentByTag(FragmentTag.GALLERY.name());
		if(galleryFragment != null) {
			galleryFragment.reloadGallery();
		}
		onBackPressed();
	}

	@Override
	public final void onResultShared(ResultPhotoFragment fragment, File tempFile) {
		showInterstitialByNetworks("result");
		
		showShareDialog(tempFile, fragment.getBaseBitmap(), false);
	}

	/**
	 * Going back goes through the pending-menu path, so it waits for onPostResume if it cannot run
	 * now.
	 */
	@Override
	public final void onLoadingFailed() {
		Toast.makeText(this, R.string.loading_error, Toast.LENGTH_LONG).show();
		pendingMenuTask = new PopFragmentRunnable(this);
		runPendingMenuTask();
	}
	
	@Override
	public final void onSavePhoto(boolean shareAfterSave, Matrix cropMatrix, EffectFilter effectFilter, CompletionCallback result) {
		savePhoto(shareAfterSave, cropMatrix, effectFilter, result);
	}
	
	/**
	 * Starts only with a loaded base bitmap and a crop matrix; otherwise the callback gets false
	 * at once. The crop matrix is stored in the photo info before the save task uses it. Only
	 * saves without sharing advance the interstitial counter. A "Save" analytics event is sent for
	 * each placed tattoo whether or not saving started.
	 */
	protected final void savePhoto(boolean shareAfterSave, Matrix cropMatrix, EffectFilter effectFilter, CompletionCallback result) {
		showInterstitialByNetworks("result");
	
		getLogger().log("savePhoto");
		boolean started = false;
		if(baseBitmapInfo != null && baseBitmapInfo.getBitmap() != null && cropMatrix != null) {
			baseBitmapInfo.setMatrix(cropMatrix);
			
			getLogger().log("savePhoto started");
			started = true;
			
			SaveImageTask task = new SaveImageTask(this, baseBitmapInfo, recentTattoos, photoMemoryCache, effectFilter, ShareDialogFragment.getSaveQuality(this));
			task.setProgressListener(null);
			taskRunner.execute(task, new SaveImageCallback(this, shareAfterSave, result));
			
			if(!shareAfterSave) {
				showInterstitialIfDue();
			}
		}
		
		if(!started && result != null) {
			result.onComplete(false);
		}
		
		try {
			for(int i = 0; i < recentTattoos.size(); i++) {
				sendPickEvent("Save", ((Tattoo)recentTattoos.get(i)).getName());
			}
		} catch(Throwable e) {
			Log.e("MainActivity", "Error while sending saved tattoos stats", e);
		}
	}

	protected void onImageSaved(SavedImage savedImage) {
		// do nothing
	}

	protected void showShareDialog(File tempFile, Bitmap tempBitmap, boolean autoClose) {
		ShareDialogFragment dialog = new ShareDialogFragment();
		dialog.setShareData(tempFile, tempBitmap, autoClose);
		getSupportFragmentManager().beginTransaction()
				.add(dialog, FragmentTag.SHARE.name())
				.commitAllowingStateLoss();
		executePendingFragmentTransactions();
	}
	
	@Override
	public final void onCropRequested() {
		onBackPressed();
	}

    /**
     * The stored rotation accumulates modulo 360, so 270 plus 180 is kept as 90; the task rotates
     * the current bitmap using the shared buffer. Without a loaded bitmap the callback gets false.
     */
    @Override
    public final void rotatePhoto(RotationAngle angle, CompletionCallback result) {
    	showInterstitialByNetworks("effect");
        
    	getLogger().log("rotatePhoto");
    	boolean started = false;
        if(baseBitmapInfo != null) {
        	Bitmap bitmap = baseBitmapInfo.getBitmap();
        	if(bitmap != null) {
				baseBitmapInfo.setRotation((baseBitmapInfo.getRotation() + angle.degrees) % 360);
            	
        		getLogger().log("rotatePhoto started");
        		started = true;

        		RotateBitmapTask rotateTask = new RotateBitmapTask(this, bitmap, angle, photoMemoryCache);
        		taskRunner.execute(rotateTask, new RotateImageCallback(this, result));
        	}
        }
		
		if(!started && result != null) {
			result.onComplete(false);
		}
    }

	/**
	 * The ready fragment becomes the current effect fragment and the pictures window opens on its
	 * default tab; the downloaded-tattoos notice is then marked as handled.
	 */
	@Override
	public final void onEffectFragmentReady(EffectFragment fragment) {
		showInterstitialByNetworks("effect");
		this.effectFragment = fragment;
		
		getLogger().log("before showPicsDialog");
		
		showEffectPicsDialog(null);
		
    	UnlockStore.setDownloadedTattoosPending(this, false);
    	
    	getLogger().log("showPicsDialog");
	}

	protected final void showEffectPicsDialog(String tab) {
		openPicsWindowOnTab(tab);
	}

	/**
	 * Also dismisses a visible tattoo chooser dialog.
	 */
	@Override
	protected final void closePicsWindow() {
		super.closePicsWindow();
		
		ReportSession fragment = (ReportSession)getSupportFragmentManager().findFragmentByTag(FragmentTag.TATTOO_CHOOSER.name());
		if(fragment != null) {
	    	fragment.dismissAllowingStateLoss();
		}
	}
	
	@Override
	public final void onEffectMenuRequested() {
		showInterstitialByNetworks("effect");
		showDialog(CONFIRM_EXIT_DIALOG_ID);
	}

	@Override
	public final void onEffectBackRequested() {
		goBackToStart();
	}
	
	/**
	 * Calls the base onBackPressed to skip this class's back routing, then drops the photo and
	 * tattoos, locks the drawer, and may show the upgrade and downloaded-tattoos dialogs.
	 */
	protected final void goBackToStart() {
		closePicsWindow();
		super.onBackPressed();
		cleanEffect();
		
		setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		checkFullVersionUpgrade();
		
		showDownloadedTattoosDialog();
	}

	@Override
	public final void onEffectNextRequested() {
		showRateDialog(true);
	}

	/**
	 * Shares a store link built from this package's name as plain text, or shows a toast when no
	 * app can send it.
	 */
	@Override
	public final void shareApp() {
		Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_application_text, "https://play.google.com/store/apps/details?id=" + getPackageName()));
        shareIntent.setType("text/plain");
        if(shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        } else {
        	Toast.makeText(this, R.string.share_app_not_found, Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * FIRST shows tutorial part one and SECOND shows part four; other parts are shown by the
	 * numbered helper methods.
	 */
	@Override
	public final void showTutorialPart(TutorialPart part) {
		if(part == TutorialPart.FIRST) {
			Dialog dialog = UnlockStore.createTutorialDialog(this, UnlockStore.getTutorialPartOne(this), new DialogRemoveAndUpdateListener(this));
			activeDialogs.add(dialog);
			
			try {
				dialog.show();
			} catch(Throwable e) {
				// do nothing
			}
		} else
		if(part == TutorialPart.SECOND) {
			Dialog dialog = UnlockStore.createTutorialDialog(this, UnlockStore.getTutorialPartFour(this), new DialogRemoveAndRefreshListener(this));
			activeDialogs.add(dialog);
			
			try {
				dialog.show();
			} catch(Throwable e) {
				// do nothing
			}
		}
	}
	
	/**
	 * Shows the upgrade dialog at most once, since the shown flag is stored right after; returns
	 * whether it was shown.
	 */
	protected final boolean checkFullVersionUpgrade() {
        if(isUpgradeAvailable() && !UnlockStore.isUpgradeDialogShown(this)) {
			TattooLibraryApp app = (TattooLibraryApp)getApplication();
			String rateUrl = TattooLibraryApp.getFullVersionUrl();
        	showUpgradeToFullVersionDialog(rateUrl);
        	UnlockStore.setUpgradeDialogShown(this);
        	return true;
        }
        
        return false;
	}

	/**
	 * Shown only when download info exists, the count is positive and the activity is not
	 * finishing. Once shown, the pending flag is cleared and true returned even if show itself
	 * threw.
	 */
	public final boolean showDownloadedTattoosDialog() {
		int downloadedTattoos = UnlockStore.getDownloadedTattoosCount(this);
		if(UnlockStore.hasDownloadedTattoosInfo(this) && downloadedTattoos > 0 && !isFinishing()) {
			try {
				int packs = UnlockStore.getDownloadedTattoosCount(this);
				String msg1 = String.format(Locale.getDefault(), getString(R.string.tattoos_downloaded_dialog_message1), packs);
				Dialog alert = new AlertDialog.Builder(this)
					.setTitle(R.string.tattoos_downloaded_dialog_title)
					.setMessage(getString(R.string.tattoos_downloaded_dialog_message0) +
							"\n\n" + msg1)
					.setPositiveButton(android.R.string.ok, null)
					.create();
				alert.setOnDismissListener(new DialogRemoveOnDismissCallback(this));
				activeDialogs.add(alert);
				
				try {
					alert.show();
				} catch(Throwable e) {
					// do nothing
				}
				
				UnlockStore.setDownloadedTattoosPending(this, false);
				
				return true;
			} catch(Exception e) {
				// do nothing
			}
		}
		
		return false;
	}
	
	/**
	 * Shown only when cookies consent is required, not yet given, and the activity is not
	 * finishing; returns true even if show threw.
	 */
	private boolean showCookiesDialog() {
		boolean shown = false;
		
		if(isCookiesRequired(this) && !isCookiesAccepted(this) && !isFinishing()) {
			Dialog dialog = createCookiesInfoDialog(this);
			
			activeDialogs.add(dialog);
			dialog.setOnDismissListener(new DialogRemoveOnDismissCleanupListener(this));
			
			try {
				dialog.show();
			} catch(Exception e) {
				// do nothing
			}
			shown = true;
		}
		
		return shown;
	}
	
	@Override
	public final void onUpgradeClicked() {
		showUpgradeDialog();
	}
	
	/**
	 * Opens the first photo PhotoFinder returns in an image viewer, with a toast when none exist
	 * or no viewer resolves.
	 */
	@Override
	public final void viewSavedPhotos() {
		List photos = PhotoFinder.findPhotos(this);
		if(photos.isEmpty()) {
			Toast.makeText(this, R.string.settings_photos_empty, Toast.LENGTH_SHORT).show();
		} else {
			Uri imageUri = Uri.fromFile((File)photos.get(0));  
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.setDataAndType(imageUri, "image/*");  
			if(ShareHelper.canResolveActivity(this, intent)) {
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.settings_photos_no_app, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void openPrivacyPolicy() {
		String url = ((TattooLibraryApp)getApplication()).getPrivacyPolicyUrl();
		
		NetHelper.showPage(this, url);
	}

	/**
	 * The result is drawn into the shared createTattooBitmap, which is null when reusable loading
	 * is unsupported.
	 */
	@Override
	public final void onCreateTattoo(Bitmap photo, Bitmap selection, RectF area) {
		SaveRequest params = new SaveRequest(photo, selection, area);
		CreateTattooSaveTask task = new CreateTattooSaveTask(this, params);
		task.setOutputBitmap(createTattooBitmap);
		taskRunner.execute(task, new CustomTattooSaveCallback(this));
	}

	@Override
	public final void onCreateTattooFailed(Exception e) {
		Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
		getLogger().log(e);
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public final void onShowAllPicturesRequested() {
		showAllPictures();
	}

	private void showAllPictures() {
		closePicsWindow();
		new ReportSession().show(getSupportFragmentManager(), FragmentTag.TATTOO_CHOOSER.name());
	}

	/**
	 * onPicClicked runs first in every case; accessible pictures close the chooser only when an
	 * effect screen exists, others open the buy dialog.
	 */
	@Override
	public final void onTattooChosen(ReportSession fragment, BasePicture bp, TattooCategory category) {
		boolean unlocked = isAccessible(bp, category);
		onPicClicked(bp, unlocked);
    	if(unlocked) {
    		if(effectFragment != null) {
				fragment.dismissAllowingStateLoss();
    		}
    	} else {
    		showBuyDialog(bp.getName());
    	}
	}

	/**
	 * Every id in photoIds must be a non-null Integer or unboxing throws. An existing viewer gets
	 * the new args in place, the back stack is popped back to its entry, and it reloads; otherwise
	 * a new viewer is pushed.
	 */
	@Override
	public final void openUsersContentViewer(
			UsersContentGalleryFragment galleryFragment,
			List photoIds, int index) {
		Bundle args = new Bundle();
		
		int[] photoIdsArray = new int[photoIds.size()];
		for(int i = 0; i < photoIdsArray.length; i++) {
			photoIdsArray[i] = (Integer)photoIds.get(i);
		}
		
		if(galleryFragment != null) {
			args.putAll(galleryFragment.getArguments());
		}
		args.putIntArray("photosIds", photoIdsArray);
		args.putInt("photoIndex", index);
		
		String fragmentName = FragmentTag.USERS_CONTENT_VIEWER.name();
		ReportLauncher fragment = (ReportLauncher)getSupportFragmentManager().findFragmentByTag(fragmentName);
		if(fragment == null) {
			fragment = new ReportLauncher();
			fragment.setArguments(args);
			replaceFragment(fragment, FragmentTag.USERS_CONTENT_VIEWER.name());
			executePendingFragmentTransactions();
		} else {
			Bundle currentArgs = fragment.getArguments();
			currentArgs.clear();
			currentArgs.putAll(args);
			getSupportFragmentManager().popBackStackImmediate(fragmentName, 0);
			fragment.reload();
		}
	}
	
	@Override
	public final void openHiddenGallery() {
		Bundle args = new Bundle();
		args.putBoolean("hideDelete", true);
		args.putBoolean("hideShare", true);
		showGalleryFragment(args);
	}
	
	private LibraryCallback libraryCallback;
	
	/**
	 * The callback is kept until the account result comes back in onActivityResult; without a
	 * picker activity it finishes at once.
	 */
	public final void requestGoogleAccount(LibraryCallback callback) {
		libraryCallback = callback;
		String accountInfo = getString(R.string.users_content_account_info);
		Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, accountInfo, null, null, null);
		if(intent != null && intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, GOOGLE_ACCOUNT_PICK_REQUEST_CODE); 
		} else {
			Toast.makeText(getApplicationContext(), R.string.no_google_play_services, Toast.LENGTH_SHORT).show();
			callback.onFinished();
		}
	}
	
	@Override
	public final void openAuthorProfile(UsersContentAuthor author) {
		UsersContentProfileFragment profileFragment = new UsersContentProfileFragment();
		Bundle args = new Bundle();
		args.putSerializable("author", author);
		profileFragment.setArguments(args);
		replaceFragment(profileFragment, FragmentTag.USERS_CONTENT_RANKING_PROFILE.name());
		executePendingFragmentTransactions();
	}

	@Override
	public final void onUsersPhotosSelected(List photoIds, int index) {
		openUsersContentViewer(null, photoIds, index);
	}

	@Override
	public final void onTattooPhotoUriSetCallback(Uri uri) {
		tattooPhotoSaveUri = uri;
		loadPendingTattooPhoto();
	}

	@Override
	public final void onAuthorSelected(UsersContentAuthor author) {
		openAuthorProfile(author);
	}

	/**
	 * The back-stack pop is posted so it runs after the current callback returns.
	 */
	@Override
	public final void onUsersContentLoaded(boolean success) {
		if(!success) {
			Toast.makeText(getApplicationContext(), R.string.loading_error, Toast.LENGTH_LONG).show();
		}
    	uiHandler.post(new PopBackStackRunnable(this));
	}

	/**
	 * Created with the activity, so it posts to the thread that builds the activity.
	 */
	private Handler uiHandler = new Handler();
	
	/**
	 * The old ad is destroyed first, so at most one Facebook interstitial is alive and loading.
	 */
	protected final void initInterstitialAd() {
		destroyInterstitialAd();
		facebookInterstitial = new InterstitialAd(this, ((TattooLibraryApp)getApplication()).getFacebookInterstitialId());
		facebookInterstitial.setAdListener(new InterstitialAdCallback(this));
		facebookInterstitial.loadAd();
	}
	
	protected final void destroyInterstitialAd() {
		if(facebookInterstitial != null) {
			facebookInterstitial.destroy();
			facebookInterstitial = null;
		}
	}
}
