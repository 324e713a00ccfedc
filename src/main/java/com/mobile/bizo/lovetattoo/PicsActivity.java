/*
 * Shows a near full-screen dialog of tabbed picture grids with a buy-all bar, for subclasses that
 * supply the tabs through getTabs and refresh items through updateTab. onCreate loads the lock and
 * new-label bitmaps with their adapters and reads the purchase state. Dialog 100001 builds the tab
 * host from getTabs and remembers their hash, so refreshTabs can rebuild the dialog when the tab
 * set changes. gridViews maps each tab tag to its grid so purchase success and refreshes can
 * redraw them, and onDestroy recycles the bitmaps and detaches each grid's adapter.
 */
package com.mobile.bizo.lovetattoo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mobile.bizo.widget.TextFitTextView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PicsActivity extends BaseActivity {
	
	protected TabHost tabHost;
	protected ViewGroup buyAllLayout;
	protected TextFitTextView buyAllButton;
	private Integer tabsHash; // Hash of values returned by getTabs() method
	protected Bitmap lockBitmap; // Lock icon
	protected PicLabelAdapter lockedAdapter;
	protected Bitmap newLabelBitmap; // NEW icon
	protected PicLabelAdapter newAdapter;
	/**
	 * Read from PurchaseUtils in onCreate and set true on purchase success; isTabUnlocked reads
	 * it.
	 */
	protected boolean allPurchased;
	protected Map gridViews = new HashMap(); // Map containing all tabs grid views

	@Override
	protected void showPurchaseSuccess(boolean allPurchase, boolean restored) {
		super.showPurchaseSuccess(allPurchase, restored);

		// isTabUnlocked reads this flag, so it is set before the grids are redrawn.
		allPurchased = true;

		for (GridView grid : (Collection<GridView>) gridViews.values()) {
			grid.invalidateViews();
		}

		// buyAllLayout stays null until dialog 100001 has been created.
		if (buyAllLayout != null)
			buyAllLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Decoded once per activity and recycled in onDestroy.
		lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
		lockedAdapter = new LockedLabelAdapter(this);
		
		newLabelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_label);
		newAdapter = new NewLabelAdapter(this);
		
		allPurchased = PurchaseUtils.isAllPurchased(this);
	}

	@Override
	protected void onDestroy() {
		if (lockBitmap != null) {
			lockBitmap.recycle();
			lockBitmap = null;
		}
		if (newLabelBitmap != null) {
			newLabelBitmap.recycle();
			newLabelBitmap = null;
		}		
		
		// Adapters are detached before super.onDestroy so the grids no longer hold them.
		Collection<GridView> grids = gridViews.values();
		for (GridView grid : grids) {
			grid.setAdapter(null);
		}
		super.onDestroy();
	}		
	
	protected boolean isTabUnlocked(TattooItem item) {
		// Free items are always unlocked; others only once everything is purchased.
		return item.isFree() || allPurchased;
	}
	
	protected boolean isAffordable(PicItem item) {
		// The price is parsed by PriceUtils and must come out below 7; an item not for sale is
		// never affordable, whatever its price.
		boolean validPrice = PriceUtils.parsePrice(this, item.getPrice()) < 7;
		
		return item.isForSale() && validPrice;
	}

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle args) {
		final Dialog dialog;
		switch (dialogId) {
		case 100001: // Pics window
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// 95% of the screen in each direction, e.g. a 1080-pixel-wide screen gives 1026, which
			// populateTabs divides into cells.
			final int dialogWidth = (int) (metrics.widthPixels * 0.95f);
			final int dialogHeight = (int) (metrics.heightPixels * 0.95f);
			final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.pics_window, null);
			tabHost = (TabHost) layout.findViewById(R.id.tabhost);
			// setup() must run before populateTabs adds tabs, because this TabHost is not hosted
			// by a TabActivity.
			tabHost.setup();
			tabHost.setOnTabChangedListener(new PicsTabChangeListener(this));
			populateTabs(tabHost, dialogWidth, dialogHeight);
			TabWidget tabWidget = tabHost.getTabWidget();
			// Styling casts tab views to RelativeLayout; any failure is logged and the dialog is
			// still built with the default indicators.
			try {
				styleTabIndicators(tabWidget);
			} catch (Throwable e) {
				Log.e("PicsActivity", "Exception while modifying tab indicators", e);
			}
			buyAllLayout = (ViewGroup) layout.findViewById(R.id.pics_buy_all_layout);
			buyAllButton = (TextFitTextView) layout.findViewById(R.id.pics_buy_all);
			buyAllButton.setOnClickListener(new BuyAllClickListener(this));
			// Checked against the stored purchase state each time the dialog is built.
			if (PurchaseUtils.isAllPurchased(this))
				buyAllLayout.setVisibility(View.GONE);
			
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setOnDismissListener(new PicsDismissListener(this));
			// The content takes the same 95% size that the grid cells were computed from.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
			break;
		case 100002: // Buy all confirmation
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.pics_buy_dialog_title)
				.setMessage(R.string.pics_buy_dialog_message)
				.setPositiveButton(android.R.string.ok, new BuyAllConfirmListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
			break;
		default:
			dialog = super.onCreateDialog(dialogId, args);
			break;
		}

		return dialog;
	}
	
	protected void styleTabIndicators(TabWidget tabWidget) {
		// Place each tab icon above its title
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// Expects each indicator to be a RelativeLayout with the platform title and icon
			// children; a mismatch throws and is caught in onCreateDialog.
			RelativeLayout tab = (RelativeLayout) tabWidget.getChildTabViewAt(i);
			TextView tabText = (TextView) tab.findViewById(android.R.id.title);
			// The ABOVE rule needs a real id to refer to, so a title without one gets id 11.
			if(tabText.getId() == View.NO_ID) {
				tabText.setId(11);
			}
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) tab.findViewById(android.R.id.icon).getLayoutParams();
			iconParams.addRule(RelativeLayout.ABOVE, tabText.getId());
		}
	}

	protected void populateTabs(final TabHost tabHost, int dialogWidth, int dialogHeight) {
		// Fits six labels and seven gaps across the width, e.g. width 1026 gives cellSize 157 and
		// spacing (1026 - 942) / 7 = 12.
		final int cellSize = (int) (dialogWidth / 6.5f);
		final int spacing = (dialogWidth - 6 * cellSize) / 7;
		List<TabDescriptor> tabs = getTabs();
		// Kept so refreshTabs can tell whether getTabs now returns a different list.
		tabsHash = tabs.hashCode();
		for (TabDescriptor tabDesc : tabs) {
			String tag = tabDesc.getTag();
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
			tabSpec.setContent(new PicsTabContentFactory(this, spacing, tabDesc, cellSize, tag));
			tabSpec.setIndicator(getString(tabDesc.getTitleResId()), getResources().getDrawable(tabDesc.getIconResId()));

			tabHost.addTab(tabSpec);
		}
	}
	
	protected abstract List<TabDescriptor> getTabs();

	protected abstract void updateTab(TattooItem item, boolean newOnly);

	protected void refreshTabs() {
		// Compare set of tabs displayed in current tab host with tabs returned by getTabs() now,
		// if result is different we will close and show tab host again after easy refresh of tabs contents
		List<TabDescriptor> tabs = getTabs();
		// No stored hash means the dialog was never built, so there is nothing to rebuild.
		if (tabsHash != null && tabsHash.intValue() != tabs.hashCode()) {
			// Tabs has changed so we need to recreate dialog
			
			// Refresh gridViews map as well
			gridViews = new HashMap();

			// With tabHost null, refreshCurrentTab below returns false and does nothing;
			// removeDialog then makes showDialog call onCreateDialog again.
			tabHost = null;

			// Dismiss and show dialog again
			removeDialog(100001);
		}
		
		// Refresh current tab only
		refreshCurrentTab();

		// Show dialog again
		showDialog(100001);
	}
	
	protected boolean refreshCurrentTab() {
		if (tabHost != null) {
			// Grids are keyed by tab tag, so only the visible tab's grid is redrawn; the method
			// returns false when there is no host or no grid for that tag yet.
			GridView currentGrid = (GridView) gridViews.get(tabHost.getCurrentTabTag());
			if (currentGrid != null) {
				currentGrid.invalidateViews();
				return true;
			}
		}
		return false;
	}
	
	protected void dismissBuyDialog() {
		// dismissDialog throws if dialog 100001 was never shown, so any failure is ignored.
		try {
			dismissDialog(100001);
		} catch (Throwable e) {
		}
	}

}
