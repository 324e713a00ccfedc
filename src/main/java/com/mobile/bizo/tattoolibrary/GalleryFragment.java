/*
 * Fragment that shows the device's photos as a grid of thumbnails, with a banner ad. On view
 * creation it restores the saved scroll position, starts the banner load, picks up a shared
 * thumbnail bitmap pool and fills the grid. populateGrid lists the photos, releases the previous
 * adapter and pooled bitmaps, and installs a new adapter backed by a bitmap cache held on
 * MainActivity. Taps go through GalleryItemClickListener to the host activity, which must
 * implement GalleryCallback. onDestroyView detaches the adapter, recycles pooled bitmaps and
 * destroys the ad view.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mobile.bizo.lovetattoo.R;

import java.io.File;
import java.util.List;

/**
 * Content of the Photo Gallery Fragment
 */
public class GalleryFragment extends BannerAdFragment {
    private GridView gridView;
    private GalleryImageAdapter adapter;
    /**
     * Index the grid scrolls to when it is next populated. It is restored from the saved bundle
     * and updated by the click listener.
     */
    int scrollPosition;
    /**
     * Photos currently bound to the grid, replaced on each populateGrid; the click listener
     * indexes it by grid position.
     */
    protected File[] files;
    private AdView facebookAdView;
    private BitmapPool bitmapPool;
    GalleryCallback callback;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The cache is created once and stored on MainActivity, so later calls and recreated views
     * reuse it. A pooled loader is used when both the pool and the temporary tattoo bitmap exist;
     * otherwise a memory-bounded BitmapCache is built.
     */
    private synchronized BitmapCache getOrCreateCache() {
        BitmapCache cache = ((MainActivity) getActivity()).getBitmapCache();
        if (cache == null) {
            Bitmap tattooOne = MainActivity.getTattooTempBitmap();
            if (bitmapPool != null && tattooOne != null) {
                // use pooled bitmaps
                cache = new BitmapPoolLoader(getActivity(), tattooOne);
            } else {
                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                // One eighth of the memory class in MB, at least 5, converted to bytes: a 64 MB
                // class gives 8 MB = 8388608 bytes.
                int memory = Math.max(5, am.getMemoryClass() / 8) * 1024 * 1024;
                cache = new BitmapCache(getActivity(), memory);
                int minWidth = Math.min(300, computeThumbSize());
                // Each decode may use a 25th of the cache budget, about 335544 bytes for 8 MB, and
                // the calculator also gets a minimum width of min(300, thumb size).
                cache.setSampleSizeStrategy(new SampleSizeCalculator(this, minWidth, memory * 1f / 25f));
            }
            ((MainActivity) getActivity()).setBitmapCache(cache);
        }
        return cache;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(getLayoutId(), container, false);
        gridView = findGridView(view);
        ViewGroup adLayout = findAdContainer(view);

        if (bundle != null) {
            scrollPosition = bundle.getInt("listScrollPosition", 0);
        }

        // With showOnLoad true, the container appears only once a banner loads and is hidden on
        // error.
        loadBannerAndHideOnFail(getTattooApp().getBannerPlacementId(), adLayout, true);

        // Must run before populateGrid, because both the cache choice and the adapter depend on
        // the pool.
        bitmapPool = MainActivity.getTattooThumbCacheSmall();

        populateGrid();
        return view;
    }

    /**
     * Returns layout resource id of the fragment
     */
    protected int getLayoutId() {
        return R.layout.gallery_layout;
    }

    /**
     * Finds and returns the GridView within the provided view.
     */
    protected GridView findGridView(View view) {
        return (GridView) view.findViewById(R.id.galleryView);
    }

    /**
     * Finds and returns container for the banner ad
     *
     * @param view view of this fragment
     * @return ViewGroup instance for the banner ad
     */
    protected ViewGroup findAdContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.adLayout);
    }

    /**
     * 	Loads a banner, using the app's banner placement, into <code>container</code>.
     * 	If <code>showOnLoad</code> is true then the container is shown once the banner
     * 	loads and hidden if loading fails.
     *  If ads are disabled, hides the container instead.
     *
     * @return false if the container was hidden otherwise true.
     */
    @Override
    protected final boolean loadBannerAndHideOnFail(String adPlacement, ViewGroup container, boolean showOnLoad) {
        // With ads disabled, the container is hidden at once and no AdView is made, so
        // facebookAdView stays null.
        if(!AdsAvailability.areAdsDisabled(getActivity())) {
            facebookAdView = new AdView(getActivity(), getTattooApp().getBannerPlacementId(), AdSize.BANNER_HEIGHT_50);
            container.addView(facebookAdView);
            facebookAdView.setAdListener(new BannerAdListener(this, showOnLoad, container));
            facebookAdView.loadAd();
            return true;
        } else {
            container.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the adapter and recycling pooled bitmaps keeps thumbnails from outliving the
        // view. The ad view is cleared after it is destroyed, so a later call skips it.
        releaseResources();

        if(facebookAdView != null) {
            facebookAdView.destroy();
            facebookAdView = null;
        }
    }

    private void releaseResources() {
        if(gridView != null) {
            gridView.setAdapter(null);
        }
        if(bitmapPool != null) {
            bitmapPool.recycleAllItems();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gridView != null) {
            // Saves the grid's current first visible item rather than the stored scrollPosition.
            outState.putInt("listScrollPosition", getFirstVisiblePosition());
        }
    }

    public final void reloadGallery() {
        // Does nothing until onCreateView has found the grid.
        if(gridView != null) {
            populateGrid();
        }
    }

    private synchronized void populateGrid() {
        List<File> pictures = PhotoFinder.findPhotos(getActivity());
        // Even with no photos, an empty adapter is still installed after the toast.
        files = pictures.toArray(new File[pictures.size()]);
        if (files.length <= 0) {
            Toast.makeText(getActivity(), R.string.gallery_no_photos, Toast.LENGTH_LONG).show();
        }

        // Runs before the new adapter is built, so the new adapter takes bitmaps from a freshly
        // recycled pool.
        releaseResources();

        adapter = new GalleryImageAdapter(
                getActivity(),
                R.layout.gallery_row_layout,
                R.id.imageView1,
                computeThumbSize(),
                files,
                getOrCreateCache(),
                bitmapPool);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));

        // A position beyond the new list is not applied, for example 40 after the photo count
        // drops to 30.
        if (scrollPosition < files.length) {
            gridView.setSelection(scrollPosition);
        }
    }

    /**
     * Replaced by the host activity again when the fragment attaches.
     */
    public final void setCallback(GalleryCallback callback) {
        this.callback = callback;
    }

    final int getFirstVisiblePosition() {
        return gridView != null ? gridView.getFirstVisiblePosition() : 0;
    }

    /**
     * Thumbnail size: a third of the shorter screen side or the longer side divided by 5.5, whichever is smaller.
     */
    private int computeThumbSize() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Portrait 1080×1920 gives min(360, 349.09), which truncates to 349; landscape 1920×1080
        // gives min(349.09, 360), also 349.
        if (screenWidth < screenHeight) {
            return (int) Math.min(screenWidth / 3, screenHeight / 5.5);
        } else {
            return (int) Math.min(screenWidth / 5.5, screenHeight / 3);
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement GalleryCallback fails the cast, and the rethrown
			// exception names the activity.
			callback = (GalleryCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnGalleryCallback");
		}
	}
}
