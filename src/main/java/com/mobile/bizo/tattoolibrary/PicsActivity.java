/*
 * Base activity for a tabbed picture picker shown as a managed dialog, with one grid tab per
 * category. Locked pictures can be opened by buying everything, through a buy dialog, or by a
 * rewarded-video unlock. Subclasses supply the categories and handle clicks, and helper listener
 * classes call back into the methods here. Grid adapters read the shared overlay bitmaps and
 * transformers through the getters. purchasedAll drives isUnlocked, and gridViews is looked up by
 * tab tag, which is the category key. openPicsWindowOnTab tears the dialog down for a rebuild when
 * the category list's hash changes.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.mediation.ApplovinAdapter;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;
import com.mobile.bizo.lovetattoo.R;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class PicsActivity extends BaseActivity {
	/**
	 * Managed-dialog ids handled in onCreateDialog and onPrepareDialog; any other id goes to the
	 * superclass.
	 */
	protected static final int DIALOG_PICS = 100001;
	protected static final int DIALOG_BUY_FLEXI = 100002;
	protected AlertDialog buyDialog;
	
	/**
	 * Hash of the category list the tabs were built from. It is null until the first setupTabs
	 * call and is compared in openPicsWindowOnTab.
	 */
	private Integer categoriesHash;
	
	protected TabHost tabHost;
	/**
	 * LinkedHashMap keeps insertion order; the map is replaced, not cleared, when the dialog is
	 * rebuilt.
	 */
	protected LinkedHashMap<String, GridView> gridViews = new LinkedHashMap<String, GridView>();

	protected Bitmap lockBitmap;
	protected Bitmap newLabelBitmap;
	protected RectTransformer lockSizeObtainer;
	protected RectTransformer newLabelSizeObtainer;
	
	private static final String KEY_LAST_UNLOCKED_BUNDLE = "lastUnlockTattooPictureNameChosen";
	/**
	 * Picture chosen for a rewarded unlock; it is saved and restored through the instance-state
	 * bundle.
	 */
	private String lastUnlockedPictureName;
	
	private boolean purchasedAll;
	private ViewGroup buyAllContainer;
	private View buyAllButton;
	
	@Override
	protected void onFullVersionPurchased(boolean showAds, boolean refresh) {
		super.onFullVersionPurchased(showAds, refresh);
		
		// Once the flag is set, isUnlocked returns true for every picture, and invalidateViews
		// makes each grid redraw with that answer.
		purchasedAll = true;
		for (GridView gv : gridViews.values()) {
			gv.invalidateViews();
		}
		if (buyAllContainer != null) {
			buyAllContainer.setVisibility(View.GONE);
		}
	}
	
	public final Bitmap getLockBitmap() {
		return lockBitmap;
	}
	
	public final Bitmap getNewLabelBitmap() {
		return newLabelBitmap;
	}
	
	public final RectTransformer getLockSizeObtainer() {
		return lockSizeObtainer;
	}
	
	public final RectTransformer getNewLabelSizeObtainer() {
		return newLabelSizeObtainer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			lastUnlockedPictureName = savedInstanceState.getString(KEY_LAST_UNLOCKED_BUNDLE);
		}
		
		// Decoded once and shared by every grid cell through the getters; recycled in onDestroy.
		lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
		lockSizeObtainer = new LockSizeObtainer(this);
		newLabelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_label);
		newLabelSizeObtainer = new NewLabelSizeObtainer(this);
		purchasedAll = AdsAvailability.isAllPurchased(this);
		AppLovinSdk.initializeSdk(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(KEY_LAST_UNLOCKED_BUNDLE, lastUnlockedPictureName);
	}
	
	private RewardedVideoAd rewardedVideoAd;
	
	@Override
	public void onResume() {
		if(rewardedVideoAd != null) {
			rewardedVideoAd.resume(this);
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if(rewardedVideoAd != null) {
			rewardedVideoAd.pause(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if(rewardedVideoAd != null) {
			rewardedVideoAd.destroy(this);
		}
		// Recycled to release their memory. GridPictureImageView skips recycled overlays, so a
		// cell drawn afterwards simply omits them.
		if (lockBitmap != null) {
			lockBitmap.recycle();
			lockBitmap = null;
		}
		if (newLabelBitmap != null) {
			newLabelBitmap.recycle();
			newLabelBitmap = null;
		}
		for (GridView gridView : gridViews.values()) {
			// Detaching adapters drops their references back to this activity, which was passed to
			// each PicsGridAdapter.
			gridView.setAdapter(null);
		}
		super.onDestroy();
	}
	
	protected final void loadRewardedAd() {
		if(rewardedVideoAd != null) {
			// The request carries network extras for the AppLovin and AdColony mediation adapters.
			AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(ApplovinAdapter.class, new Bundle()).addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build()).build();
			rewardedVideoAd.loadAd(null, request);
		}
	}
	
	private boolean isRewardedAdLoaded() {
		return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
	}
	
	protected final void showRewardedAd(String name) {
		if(isRewardedAdLoaded()) {
			// The name is stored before the ad is shown, so it survives a save and restore while
			// the video is up.
			lastUnlockedPictureName = name;
			if(rewardedVideoAd != null) {
				rewardedVideoAd.setRewardedVideoAdListener(new RewardedAdListener(this, name));
			}
			rewardedVideoAd.show();
		}
	}
	
	protected final void unlockPicture(String name) {
		PhotoFinder.setPictureUnlocked(getApplicationContext(), name);
		Toast.makeText(getApplicationContext(), R.string.pics_element_unlocked, Toast.LENGTH_SHORT).show();
		onPictureUnlocked(name);
	}
	
	public final boolean isAccessible(BasePicture picture, TattooCategory category) {
		// A locked picture in a free category is still accessible; only a non-free category needs
		// the picture itself unlocked.
		return isUnlocked(picture) || (category.isFree());
	}
	
	public final boolean isUnlocked(BasePicture picture) {
		// Any one of these suffices: the picture is free, everything is purchased, or PhotoFinder
		// has a per-picture unlock record.
		return picture.isFree() || purchasedAll || PhotoFinder.isPictureUnlocked(this, picture.getName());
	}
	
	public final boolean isNewLabelVisible(BasePicture picture) {
		float pictureAge = PhotoFinder.getPictureAge(this, picture.getName());
		// The label shows only for pictures flagged new whose PhotoFinder age is below 7, e.g. 6.5
		// shows it and 7.0 hides it.
		return picture.isNew() && pictureAge < 7.0f;
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		
		switch (id) {
		case DIALOG_PICS:
			Point dialogSize = getDialogSize();
			LinearLayout layoutView = (LinearLayout) getLayoutInflater().inflate(getLayoutResource(), null);
			tabHost = findTabHost(layoutView);
			// setup() must run before tabs are added when a TabHost is inflated outside a
			// TabActivity.
			tabHost.setup();
			tabHost.getTabWidget().setOrientation(getTabOrientation());
			tabHost.setOnTabChangedListener(new TabChangeListener(this));
			setupTabs(tabHost, dialogSize.x, dialogSize.y);
			buyAllContainer = findBuyAllContainer(layoutView);
			buyAllButton = findBuyAllButton(layoutView);
			// This is checked against AdsAvailability at creation time; a later purchase hides the
			// container through onFullVersionPurchased.
			buyAllContainer.setVisibility(AdsAvailability.isAllPurchased(this) ? View.GONE : View.VISIBLE);
			buyAllButton.setOnClickListener(new BuyAllClickListener(this));
			
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setOnDismissListener(new DialogDismissListener(this));
			// The content view takes the getDialogSize dimensions, 94% of the screen width by 92%
			// of its height.
			dialog.setContentView(layoutView, new ViewGroup.LayoutParams(dialogSize.x, dialogSize.y));
			
			break;
		case DIALOG_BUY_FLEXI:
			// The placeholder message makes AlertDialog create its message view so setMessage
			// works later. The neutral button gets its real listener in onPrepareDialog.
			buyDialog = new AlertDialog.Builder(this).setTitle(R.string.pics_buy_dialog_title_new).setMessage(" ").setPositiveButton(R.string.pics_buy_dialog_button_buy, new BuyClickListener(this)).setNeutralButton(R.string.pics_buy_dialog_button_unlock, null).setNegativeButton(android.R.string.cancel, null).create();
			dialog = buyDialog;
			
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case DIALOG_PICS:
			// args must be non-null for this id. A null tab name leaves the current tab selected.
			String defaultTabCategoryName = args.getString("picsDefaultTabCategoryName");
			if (defaultTabCategoryName != null) {
				tabHost.setCurrentTabByTag(defaultTabCategoryName);
			}
			break;
		case DIALOG_BUY_FLEXI:
			boolean enableUnlockButton = false;
			// The unlock option appears only when an ad is loaded and fewer than 3 pictures are
			// unlocked, e.g. 2 shows it and 3 hides it.
			if (isRewardedAdLoaded()) {
				int unlockedCount = PhotoFinder.getUnlockedPicturesCount(this);
				TattooLibraryApp app = (TattooLibraryApp) getApplication();
				enableUnlockButton = unlockedCount < 3;
			}
			String name = args.getString("name");
			String message = getString(R.string.pics_buy_dialog_message_buy);
			
			if (enableUnlockButton) {
				message += "\n\n" + getString(R.string.pics_buy_dialog_message_unlock);
			}
	        buyDialog.setMessage(message);
	        
	        // Buttons exist only once the dialog is created, which is already true in
	        // onPrepareDialog. A listener set directly on the button replaces AlertDialog's
	        // automatic dismiss.
	        Button b=  buyDialog.getButton(Dialog.BUTTON_NEUTRAL);
			b.setOnClickListener(new UnlockClickListener(this, name));
			b.setVisibility(enableUnlockButton ? View.VISIBLE : View.GONE);
			
			break;
		default:
			break;
		}
		
		super.onPrepareDialog(id, dialog, args);
	}
	
	protected final void showBuyDialog(String name) {
		Bundle args = new Bundle();
		args.putString("name", name);
		showDialog(DIALOG_BUY_FLEXI, args);
	}
	
	protected int getLayoutResource() {
		return R.layout.pics_window;
	}
	
	protected TabHost findTabHost(View parentView) {
		return (TabHost) parentView.findViewById(R.id.tabhost);
	}
	
	protected ViewGroup findBuyAllContainer(View parentView) {
		return (ViewGroup) parentView.findViewById(R.id.pics_buy_all_container);
	}
	
	protected View findBuyAllButton(View parentView) {
		return parentView.findViewById(R.id.pics_buy_all);
	}
	
	protected Point getDialogSize() {
		int width = (int) (0.94f * getResources().getDisplayMetrics().widthPixels);
		int height = (int) (0.92f * getResources().getDisplayMetrics().heightPixels);
		return new Point(width, height);
	}
	
	protected int getTabOrientation() {
		return TabWidget.VERTICAL;
	}
	
	protected void setupTabs(TabHost tabHost, int dialogWidth, int dialogHeight) {
		// Example: a 1000 px dialog gives a 750 px grid. With 3 columns, cells are 750/3.5 = 214
		// px, and the leftover (750 - 642) / 4 = 27 px is the spacing.
		int gridWidth = getGridWidth(dialogWidth);
		int gridCellSize = (int) (gridWidth / (getColumnCount() + 0.5f));
		int spacing = (gridWidth - getColumnCount() * gridCellSize) / (getColumnCount() + 1);
		
		List<TattooCategory> categories = getCategories();
		// Stored so openPicsWindowOnTab can tell whether the tabs are stale.
		categoriesHash = categories.hashCode();
		
		for (TattooCategory category : categories) {
			String categoryKey = category.getKey();
			// The tab tag is the category key, which setCurrentTabByTag and refreshCurrentGrid
			// look up.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(categoryKey);
			tabSpec.setContent(new TabContentFactory(this, category, spacing, gridCellSize, categoryKey));
			setTabIndicator(tabSpec, tabHost, category);
			tabHost.addTab(tabSpec);
		}
	}
	
	protected final ViewGroup createGridPage(String categoryKey, final TattooCategory category, int spacing, Point gridCellSize) {
		ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.pics_grid, null);
		
		TextView titleView = findGridTitle(view);
		if (titleView != null) {
			titleView.setText(category.getLabel(this));
		}
		
		GridView grid = findGridView(view);
		grid.setNumColumns(getColumnCount());
		grid.setVerticalSpacing(spacing);
		grid.setHorizontalSpacing(spacing);
		grid.setRecyclerListener(new GridRecycleListener(this));
		grid.setAdapter(new PicsGridAdapter(this, this, category, gridCellSize.x, gridCellSize.y));
		grid.setOnItemClickListener(new GridItemClickListener(this, category));
		
		return view;
	}
	
	protected static GridView findGridView(ViewGroup parentView) {
		return (GridView) parentView.findViewById(R.id.pics_grid);
	}
	
	protected TextView findGridTitle(ViewGroup parentView) {
		return (TextView) parentView.findViewById(R.id.pics_grid_title);
	}
	
	protected void setTabIndicator(TabHost.TabSpec tabSpec, TabHost tabHost, TattooCategory category) {
		String label = category.getLabel(this);
		BitmapDrawable icon = new BitmapDrawable(getResources(), category.getIcon(this));
		
		// Inflated against the tab widget without attaching, so it gets matching layout params and
		// is added only once by setIndicator. Only the icon stays visible; the title view is
		// hidden.
		View view = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pics_tab_indicator, tabHost.getTabWidget(), false);
		((TextView) view.findViewById(R.id.title)).setText(label);
		((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(icon);

		tabSpec.setIndicator(view);
	}

	protected int getGridWidth(int dialogWidth) {
		return (int) (0.75f * dialogWidth);
	}
	
	protected int getColumnCount() {
		return 3;
	}
	
	protected final void openPicsWindow() {
		openPicsWindowOnTab(null);
	}
	
	protected final void openPicsWindowOnTab(String name) {
		List<TattooCategory> categories = getCategories();
		// On the first call categoriesHash is null and nothing is rebuilt. On a mismatch, the
		// fresh map, the null tabHost and removeDialog make the next showDialog run onCreateDialog
		// again.
		if (categoriesHash != null && categoriesHash != categories.hashCode()) {
			gridViews = new LinkedHashMap<String, GridView>();
			tabHost = null;
			removeDialog(DIALOG_PICS);
		}
		
		// Redraws the visible grid so unlocks since the last showing appear; it does nothing right
		// after a rebuild because tabHost is null.
		refreshCurrentGrid();
		
		Bundle args = new Bundle();
		args.putString("picsDefaultTabCategoryName", name);
		showDialog(DIALOG_PICS, args);
	}
	
	private void refreshCurrentGrid() {
		if (tabHost != null) {
			GridView gridView = gridViews.get(tabHost.getCurrentTabTag());
			if (gridView != null) {
				gridView.invalidateViews();
			}
		}
	}
	
	/**
	 * Forgets the picture waiting for a rewarded unlock.
	 */
	protected void resetPicsState() {
		lastUnlockedPictureName = null;
	}
	
	protected void onPictureUnlocked(String name) {
		refreshCurrentGrid();
	}
	
	protected void notifyGridsDataChanged() {
		if (gridViews != null) {
			for (GridView gridView : gridViews.values()) {
				// The cast assumes every grid was given a PicsGridAdapter, as createGridPage does.
				PicsGridAdapter adapter = (PicsGridAdapter) gridView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	protected abstract List<TattooCategory> getCategories();
	
	protected void closePicsWindow() {
		// dismissDialog throws if this dialog id was never shown; that case is ignored.
		try {
			dismissDialog(DIALOG_PICS);
		} catch (Throwable e) {}
	}
	
	protected abstract void onPicClicked(ThumbnailLoader picture, boolean accessible);
}
