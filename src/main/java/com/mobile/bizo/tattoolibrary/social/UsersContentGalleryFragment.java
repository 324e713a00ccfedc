/*
 * Keeps a growing list of photo ids behind a BaseAdapter on a GridView. reload clears the list and
 * loads the first page; onScroll loads the next page once the last cells show, using the current
 * list size as the offset, until a short page ends the paging. With ARG_AUTHOR_HASH the repository
 * returns all of that author's ids at once and paging stops. Each cell loads its thumbnail through
 * the activity's Picasso with the default thumb as placeholder, and a tap hands a copy of the ids
 * and the position to the host's UsersContentViewListener.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.BannerAdFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the users' photo thumbnails: the popular or the recent ones page by page, or all the
 * photos of one author. A tapped photo opens the viewer.
 */
public class UsersContentGalleryFragment extends BannerAdFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	public static final String ARG_RECENT = "recent";
	public static final String ARG_AUTHOR_HASH = "authorHash";
	/**
	 * A page shorter than this marks the end of the photos.
	 */
	private static final int PAGE_SIZE = 30;

	/**
	 * All loaded pages in order; its size is the offset of the next page.
	 */
	private List<Integer> photoIds = new ArrayList<Integer>();
	/**
	 * Set by a short page or by author mode; reload resets it.
	 */
	private boolean allLoaded;
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.users_content_gallery, container, false);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photoIds.size();
			}

			@Override
			public Object getItem(int position) {
				return photoIds.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The item id is the photo id itself.
				return photoIds.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = (ImageView) convertView;
				if (view == null) {
					view = new ImageView(parent.getContext());
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// Set on every bind: the first cell is made before the grid has its width.
				int size = parent.getWidth() / 3;
				// The cell height is a third of the grid's width, e.g. 1080 px gives 360 px; a
				// width of 0 before layout falls back to WRAP_CONTENT.
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size > 0 ? size : AbsListView.LayoutParams.WRAP_CONTENT));
				MainActivity activity = (MainActivity) getActivity();
				// A new placeholder drawable is built on every bind from the activity's default
				// thumb.
				activity.getPicasso().load(UsersContentDownloadingService.getThumbUrl(getTattooApp(), photoIds.get(position)))
						.placeholder(new BitmapDrawable(getResources(), activity.getDefaultThumb())).into(view);
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		grid.setOnScrollListener(this);
		reload();
		return grid;
	}

	/**
	 * Loads the first page again, e.g. after a sync.
	 */
	public final void reload() {
		photoIds.clear();
		allLoaded = false;
		loadNextPage();
	}

	private void loadNextPage() {
		MainActivity activity = (MainActivity) getActivity();
		// Without arguments the grid shows popular photos.
		String authorHash = getArguments() != null ? getArguments().getString(ARG_AUTHOR_HASH) : null;
		List ids;
		if (authorHash != null) {
			ids = getTattooApp().getUsersContentRepository().getAuthorPhotoIds(authorHash);
			// Author mode loads everything at once, so paging stops after this call.
			allLoaded = true;
		} else if (getArguments() != null && getArguments().getBoolean(ARG_RECENT)) {
			// Asks for PAGE_SIZE ids starting at the current size: the second page starts at
			// offset 30.
			ids = activity.getRecentPhotoIds(null, null, PAGE_SIZE, photoIds.size());
		} else {
			ids = activity.getPopularPhotoIds(null, null, PAGE_SIZE, photoIds.size());
		}
		// A full page leaves paging on: 65 photos load as 30, 30 and 5, and the last page ends it;
		// exactly 60 needs a fourth, empty page to end it.
		if (ids.size() < PAGE_SIZE) {
			allLoaded = true;
		}
		photoIds.addAll(ids);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The viewer gets a copy, so later pages added here do not change its list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((UsersContentViewListener) getActivity()).openUsersContentViewer(this, new ArrayList<Integer>(photoIds), position);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The next page comes once the last row shows.
		if (!allLoaded && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
