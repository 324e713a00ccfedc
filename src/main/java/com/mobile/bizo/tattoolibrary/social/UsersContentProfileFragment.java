/*
 * Builds an author profile screen. It fills the name, likes and picture from the author in the
 * arguments, adds a gallery child fragment limited to that author's hash, and asks the activity's
 * data helper to reload the author. The reloaded data is merged into the shown author and drawn
 * again, but only while the view still exists. The host activity must be a MainActivity that also
 * implements UsersContentListener, because both casts are unchecked.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.BannerAdFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.util.List;

/**
 * An author's profile: name, picture, all likes and their photos. The author given in the
 * "author" argument is shown at once and refreshed from the server. Tapping the picture views
 * the author's photos from the first.
 */
public class UsersContentProfileFragment extends BannerAdFragment implements View.OnClickListener {
	private UsersContentAuthor author;
	private ImageView photoView;
	private TextView nameView;
	private TextView likesView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.users_content_profile, container, false);
		// The "author" argument must be present, or the later author calls fail; it is read again
		// each time the view is created.
		author = (UsersContentAuthor) getArguments().getSerializable("author");
		photoView = (ImageView) view.findViewById(R.id.usersContentProfile_photo);
		nameView = (TextView) view.findViewById(R.id.usersContentProfile_name);
		likesView = (TextView) view.findViewById(R.id.usersContentProfile_likes);
		photoView.setOnClickListener(this);
		showAuthor();

		// The gallery is added only when absent, because after recreation the child fragment
		// manager already restores it and adding again would stack a second gallery.
		if (getChildFragmentManager().findFragmentById(R.id.usersContentProfile_gallery) == null) {
			UsersContentGalleryFragment gallery = new UsersContentGalleryFragment();
			Bundle args = new Bundle();
			args.putString(UsersContentGalleryFragment.ARG_AUTHOR_HASH, author.getAuthorHash());
			gallery.setArguments(args);
			getChildFragmentManager().beginTransaction().add(R.id.usersContentProfile_gallery, gallery).commitAllowingStateLoss();
		}

		((MainActivity) getActivity()).getUsersContentHelper().loadAuthor(author.getAuthorHash(),
				new UsersContentDataHelper.DataCallback<UsersContentAuthor>() {
					@Override
					public void onDataLoaded(UsersContentAuthor data) {
						// onDestroyView sets photoView to null, so a reply that arrives after the
						// view is gone is dropped instead of updating views that are no longer
						// shown.
						if (data != null && photoView != null) {
							// The answer has no rank, and no name or picture until the author asked for the ranking.
							author = new UsersContentAuthor(author.getRank(), data.getName().length() > 0 ? data.getName() : author.getName(),
									data.getPhotoUrl().length() > 0 ? data.getPhotoUrl() : author.getPhotoUrl(), data.getLikes(),
									author.getAuthorHash(), author.isCurrentUser());
							showAuthor();
						}
					}
				});
		return view;
	}

	private void showAuthor() {
		nameView.setText(author.getName().length() > 0 ? author.getName() : getString(R.string.users_content_unknown_author));
		likesView.setText(getString(R.string.users_content_likes, author.getLikes()));
		MainActivity activity = (MainActivity) getActivity();
		if (author.getPhotoUrl().length() > 0) {
			activity.getPicasso().load(author.getPhotoUrl()).into(photoView);
		} else {
			photoView.setImageBitmap(activity.getDefaultThumb());
		}
	}

	@Override
	public void onClick(View v) {
		// The ids come from the local repository, not the server, so only photos that have already
		// been synced appear. Blocked, deleted and pending-deletion photos are left out, and the
		// list is sorted most liked first.
		List<Integer> ids = getTattooApp().getUsersContentRepository().getAuthorPhotoIds(author.getAuthorHash());
		// With no ids nothing opens; otherwise the viewer starts at index 0, which is the author's
		// most liked photo.
		if (!ids.isEmpty()) {
			((UsersContentListener) getActivity()).onUsersPhotosSelected(ids, 0);
		}
	}

	@Override
	public void onDestroyView() {
		// Checked by the reload callback, which can finish after the view is gone.
		photoView = null;
		super.onDestroyView();
	}
}
