/*
 * Works in two modes set by the ARG_LOADING argument. In loading mode it only shows the progress
 * view and, from onCreate to onDestroy, keeps a local receiver for ACTION_LOADED that passes the
 * success extra to the host's UsersContentCallback. Otherwise a fresh creation asks MainActivity
 * to open the users' content, and the view switches between a child UsersContentGalleryFragment,
 * popular or recent, and a ranking ListView that UsersContentDataHelper fills asynchronously.
 * Ranking and own profile go through withUser first, and chosen authors go to the host's
 * UsersContentAuthorListener.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.BannerAdFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The users' content: the popular and recent photos, the authors' ranking and the user's own
 * profile. The first opening syncs with the server behind a loading screen, which is this
 * fragment with ARG_LOADING set; it tells the host when the sync has ended.
 */
public class UsersContentFragment extends BannerAdFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Missing arguments or a false value mean the normal mode.
	 */
	public static final String ARG_LOADING = "loading";

	/**
	 * Null while there is no view; the ranking callback checks this before touching the views.
	 */
	private ListView rankingList;
	private View galleryContainer;
	/**
	 * Replaced as a whole by each successful ranking load; onItemClick indexes it by list
	 * position, so it must stay in the same order as the adapter.
	 */
	private List<UsersContentAuthor> ranking = new ArrayList<UsersContentAuthor>();
	/**
	 * Set only in loading mode; onDestroy uses a non-null value to know there is something to
	 * unregister.
	 */
	private BroadcastReceiver loadedReceiver;

	private boolean isLoadingScreen() {
		return getArguments() != null && getArguments().getBoolean(ARG_LOADING);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so a broadcast sent while the fragment
		// is stopped still reaches the host. In normal mode openUsersContent runs only on a fresh
		// creation, not when restored from saved state.
		if (isLoadingScreen()) {
			loadedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					((UsersContentCallback) getActivity()).onUsersContentLoaded(intent.getBooleanExtra(UsersContentHelper.EXTRA_SUCCESS, false));
				}
			};
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loadedReceiver, new IntentFilter(UsersContentHelper.ACTION_LOADED));
		} else if (savedInstanceState == null) {
			((MainActivity) getActivity()).openUsersContent();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.users_content_fragment, container, false);
		boolean loading = isLoadingScreen();
		// Loading and content areas are exclusive: only one is visible.
		view.findViewById(R.id.usersContent_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.usersContent_content).setVisibility(loading ? View.GONE : View.VISIBLE);
		// The loading screen wires no buttons, so galleryContainer and rankingList stay null in
		// that mode.
		if (!loading) {
			int[] buttonIds = {R.id.usersContent_popular, R.id.usersContent_recent, R.id.usersContent_ranking, R.id.usersContent_myProfile};
			for (int id : buttonIds) {
				view.findViewById(id).setOnClickListener(this);
			}
			galleryContainer = view.findViewById(R.id.usersContent_gallery);
			rankingList = (ListView) view.findViewById(R.id.usersContent_rankingList);
			rankingList.setOnItemClickListener(this);
			rankingList.setVisibility(View.GONE);
			// After recreation the child fragment manager restores the gallery, so a new popular
			// gallery is added only when none is present.
			if (getChildFragmentManager().findFragmentById(R.id.usersContent_gallery) == null) {
				showGallery(false);
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows what the sync brought.
		UsersContentGalleryFragment gallery = (UsersContentGalleryFragment) getChildFragmentManager().findFragmentById(R.id.usersContent_gallery);
		// reload uses the gallery's adapter, which exists only once the gallery's view has been
		// created.
		if (gallery != null && gallery.getView() != null) {
			gallery.reload();
		}
	}

	private void showGallery(boolean recent) {
		UsersContentGalleryFragment gallery = new UsersContentGalleryFragment();
		Bundle args = new Bundle();
		args.putBoolean(UsersContentGalleryFragment.ARG_RECENT, recent);
		gallery.setArguments(args);
		// commitAllowingStateLoss does not throw if the state has already been saved.
		getChildFragmentManager().beginTransaction().replace(R.id.usersContent_gallery, gallery).commitAllowingStateLoss();
		galleryContainer.setVisibility(View.VISIBLE);
		rankingList.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.usersContent_popular) {
			showGallery(false);
		} else if (id == R.id.usersContent_recent) {
			showGallery(true);
		} else if (id == R.id.usersContent_ranking) {
			withUser(new Runnable() {
				@Override
				public void run() {
					loadRanking();
				}
			});
		} else if (id == R.id.usersContent_myProfile) {
			withUser(new Runnable() {
				@Override
				public void run() {
					// The profile is built locally: rank -1, no photo URL, 0 likes, and the same
					// calculateSHA256 hash of the user id that loadRanking uses to find the user's
					// photos.
					String userId = getTattooApp().getUsersContentRepository().getUserId();
					((UsersContentAuthorListener) getActivity()).openAuthorProfile(
							new UsersContentAuthor(-1, getUserName(userId), "", 0, HashHelper.calculateSHA256(userId), true));
				}
			});
		}
	}

	/**
	 * The name shown for the user: their account name without the domain.
	 */
	private static String getUserName(String userId) {
		// An id with '@' at index 4 gives its first four characters; an id with no '@', or one
		// that starts with '@', is returned whole.
		int at = userId.indexOf('@');
		return at > 0 ? userId.substring(0, at) : userId;
	}

	private void loadRanking() {
		UsersContentRepository repository = getTattooApp().getUsersContentRepository();
		String userId = repository.getUserId();
		// The user's picture is their most liked photo.
		List<Integer> ownPhotos = repository.getAuthorPhotoIds(HashHelper.calculateSHA256(userId));
		// An empty URL is sent when the user has no photos yet.
		String photoUrl = ownPhotos.isEmpty() ? "" : UsersContentDownloadingService.getThumbUrl(getTattooApp(), ownPhotos.get(0));
		((MainActivity) getActivity()).getUsersContentHelper().loadRanking(userId, getUserName(userId), photoUrl,
				new UsersContentDataHelper.DataCallback<List<UsersContentAuthor>>() {
					@Override
					public void onDataLoaded(List<UsersContentAuthor> data) {
						// The result can arrive after the view is destroyed or the fragment is
						// detached; it is then dropped.
						if (rankingList == null || getActivity() == null) {
							return;
						}
						// Null means the fetch failed; the old ranking and the current screen stay
						// as they were.
						if (data == null) {
							Toast.makeText(getActivity(), R.string.loading_error, Toast.LENGTH_SHORT).show();
							return;
						}
						ranking = data;
						List<String> items = new ArrayList<String>();
						// Stays 0 when the current user is not in the list, so the list starts at
						// the top.
						int userPosition = 0;
						for (UsersContentAuthor author : ranking) {
							if (author.isCurrentUser()) {
								userPosition = items.size();
							}
							// Rank, name and likes are formatted into one text line per author.
							items.add(getString(R.string.users_content_ranking_item, author.getRank(), author.getName(), author.getLikes()));
						}
						rankingList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
						// Starts at the user's own place.
						rankingList.setSelection(userPosition);
						rankingList.setVisibility(View.VISIBLE);
						// The ranking replaces the gallery on screen; the gallery fragment stays
						// attached and comes back when popular or recent is chosen.
						galleryContainer.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * position matches the ranking index because the adapter was built from the same list in the
	 * same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((UsersContentAuthorListener) getActivity()).onAuthorSelected(ranking.get(position));
	}

	@Override
	public void onDestroyView() {
		// Nulled so a ranking result that arrives later is dropped by the check in onDataLoaded.
		rankingList = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (loadedReceiver != null) {
			// Only the loading mode registered a receiver, so only it unregisters one.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loadedReceiver);
			loadedReceiver = null;
		}
		super.onDestroy();
	}
}
