/*
 * Dialog fragment that holds the tattoo chooser. onCreateView uses the MainActivity host to build
 * a TattooChooserAdapter with lock and new-label overlays. It also builds a grid layout manager
 * from that adapter and a DrawerController over the adapter's categories, with this fragment as
 * the listener for all of them. Taps, drawer picks, visible-category changes and search text come
 * back through the listener methods, which drive the adapter, the layout manager and the title.
 * onDestroyView releases the adapter.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.bizo.lovetattoo.R;

/**
 * The tattoo chooser: every category with its tattoos in one grid, a drawer to jump to a
 * category, and a search by tag. A tapped tattoo goes to the host's ChooserCallback.
 */
public class ReportSession extends BaseDialogFragment implements TattooSelectListener, DrawerSelectListener,
		CategoryChangeListener, TextWatcher, View.OnClickListener {
	/**
	 * The report flow last started from a tattoo of the chooser.
	 */
	static AlertDialog reportLauncher;

	private ChooserCallback callback;
	private TattooChooserAdapter adapter;
	private GridLayoutManager layoutManager;
	private DrawerController drawerController;
	private TextView categoryTitle;

	/**
	 * Redraws the tattoos, so a picture unlocked meanwhile loses its lock.
	 */
	public final void resetSelection() {
		// adapter is null until onCreateView has run, so this call does nothing before the view
		// exists.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE removes the dialog's own title bar, and setStyle takes effect only when
		// it is called before the dialog is created, as it is here.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tattoo_chooser, container, false);
		// The host must be a MainActivity, not just a ChooserCallback, or this cast throws.
		MainActivity activity = (MainActivity) getActivity();

		// Two tattoos a row, each as tall as it is wide.
		int tattooHeight = (int) (0.95f * getResources().getDisplayMetrics().widthPixels / 2);
		// For example, a 1080 px wide screen gives 0.95 × 1080 / 2 = 513 px per tattoo, and 48 dp
		// at density 3 gives 144 px for a category row.
		int categoryHeight = (int) (48 * getResources().getDisplayMetrics().density);
		adapter = new TattooChooserAdapter(activity, activity.getPhotoRepository(), tattooHeight, categoryHeight);
		adapter.setLockOverlay(activity.getLockBitmap(), activity.getLockSizeObtainer());
		adapter.setNewLabelOverlay(activity.getNewLabelBitmap(), activity.getNewLabelSizeObtainer());
		adapter.setTattooSelectListener(this);
		adapter.setCategoryChangeListener(this);

		RecyclerView list = (RecyclerView) view.findViewById(R.id.tattooChooser_list);
		layoutManager = adapter.createGridLayoutManager(activity);
		list.setLayoutManager(layoutManager);
		list.setAdapter(adapter);

		categoryTitle = (TextView) view.findViewById(R.id.tattooChooser_categoryTitle);
		((EditText) view.findViewById(R.id.tattooChooser_search)).addTextChangedListener(this);
		view.findViewById(R.id.tattooChooser_categories).setOnClickListener(this);
		// Built last because it needs the adapter's category list.
		drawerController = new DrawerController(activity,
				(DrawerLayout) view.findViewById(R.id.tattooChooser_drawerLayout), adapter.getCategories(), this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Done in onStart, after the dialog has been created, so getDialog() has a window; a 1080
		// × 1920 screen gives a 1026 × 1824 dialog.
		int width = (int) (0.95f * getResources().getDisplayMetrics().widthPixels);
		int height = (int) (0.95f * getResources().getDisplayMetrics().heightPixels);
		getDialog().getWindow().setLayout(width, height);
	}

	@Override
	public void onTattooSelected(ThumbnailLoader tattoo, TattooCategory category) {
		// The cast assumes the adapter reports only BasePicture instances.
		callback.onTattooChosen(this, (BasePicture) tattoo, category);
	}

	@Override
	public void onCategorySelected(DrawerController controller, TattooCategory category) {
		// A negative position means the category is not in the list; in that case the grid does
		// not scroll and only the drawer closes.
		int position = adapter.getPositionOf(category);
		if(position >= 0) {
			layoutManager.scrollToPositionWithOffset(position, 0);
		}
		controller.close();
	}

	@Override
	public void onCategoryVisible(TattooCategory category) {
		// A null category blanks the title.
		categoryTitle.setText(category != null ? category.getLabel(getActivity()) : "");
	}

	@Override
	public void onClick(View v) {
		// Only the categories view registers this listener, so any click here opens the drawer.
		drawerController.open();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit and filters with the whole current text.
		adapter.filterTattoos(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onDestroyView() {
		if(adapter != null) {
			// Released here because the next onCreateView makes a new adapter.
			adapter.release();
		}
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (ChooserCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ChooserCallback");
		}
	}
}
