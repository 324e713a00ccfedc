/*
 * A fragment that steps through a fixed array of photo ids, plus a static helper that builds the
 * report dialog. onCreateView wires every control to onClick and calls reload, which reads the ids
 * and the index from the arguments. showPhoto then loads the image and sets the like, delete and
 * author controls from UsersContentRepository. onClick records each like, report or delete in the
 * repository and starts a sync with no loading screen; moving between photos writes the index back
 * into the arguments.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.BannerAdFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;

/**
 * The viewer of the users' photos given by the "photosIds" and "photoIndex" arguments. The user
 * can go through them, like, report or delete their own, and open the author's profile. Tapping
 * the photo hides the controls; back shows them again. What the user does is sent with the next
 * sync, which starts at once.
 */
public class ReportLauncher extends BannerAdFragment implements View.OnClickListener {
	/**
	 * onClick keeps index inside the array by wrapping around; the starting value comes unchecked
	 * from the arguments.
	 */
	private int[] photoIds;
	private int index;
	/**
	 * Null when the activity has no record for the current id; the image still loads by id, but
	 * like, delete and author stay unavailable.
	 */
	private UsersContentPhoto photo;
	private ImageView photoView;
	private View controls;
	private TextView authorView;
	private Button likeButton;
	private View deleteButton;

	/**
	 * Asks the user what is wrong with a picture and tells the listener. Returns the dialog.
	 */
	public static AlertDialog launch(Activity activity, final ReportIssueListener listener) {
		// labels follow ReportIssue.values(), so labelIds must list one label per constant in
		// declaration order; the clicked position which maps straight back through issues[which].
		final UsersContentPhoto.ReportIssue[] issues = UsersContentPhoto.ReportIssue.values();
		int[] labelIds = {R.string.report_issue_offensive, R.string.report_issue_poor_quality, R.string.report_issue_copyright, R.string.report_issue_other};
		String[] labels = new String[issues.length];
		for (int i = 0; i < issues.length; i++) {
			labels[i] = activity.getString(labelIds[i]);
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.report_issue_title)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onReportIssue(issues[which]);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		// The dialog is already showing when it is returned; callers only need the reference to
		// close it.
		dialog.show();
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.users_content_viewer, container, false);
		photoView = (ImageView) view.findViewById(R.id.usersContentViewer_photo);
		controls = view.findViewById(R.id.usersContentViewer_controls);
		authorView = (TextView) view.findViewById(R.id.usersContentViewer_author);
		likeButton = (Button) view.findViewById(R.id.usersContentViewer_like);
		deleteButton = view.findViewById(R.id.usersContentViewer_delete);
		int[] clickableIds = {R.id.usersContentViewer_photo, R.id.usersContentViewer_author, R.id.usersContentViewer_previous,
				R.id.usersContentViewer_next, R.id.usersContentViewer_like, R.id.usersContentViewer_report, R.id.usersContentViewer_delete};
		for (int id : clickableIds) {
			view.findViewById(id).setOnClickListener(this);
		}
		reload();
		return view;
	}

	/**
	 * Shows the photo the arguments name.
	 */
	public final void reload() {
		// Reads the arguments again each time, so the index that onClick stores there survives a
		// rebuilt view.
		photoIds = getArguments().getIntArray("photosIds");
		index = getArguments().getInt("photoIndex");
		// photoView is null before onCreateView and after onDestroyView; then only the fields
		// change, and the onCreateView call shows the photo later.
		if (photoView != null) {
			showPhoto();
		}
	}

	private void showPhoto() {
		MainActivity activity = (MainActivity) getActivity();
		// Looked up by the current id each time, so photo always belongs to the shown image.
		photo = activity.getPhotoById(photoIds[index]);
		activity.getPicasso().load(UsersContentDownloadingService.getPhotoUrl(getTattooApp(), photoIds[index])).into(photoView);
		UsersContentRepository repository = getTattooApp().getUsersContentRepository();
		int likes = photo != null ? photo.getLikesCount() : 0;
		boolean liked = repository.isPhotoLiked(photoIds[index]);
		// The like count is formatted into either string; liked only chooses which string is used.
		likeButton.setText(getString(liked ? R.string.users_content_liked : R.string.users_content_like, likes));
		// Disabled once the photo is liked or when there is no record, so this screen sends at
		// most one like per photo.
		likeButton.setEnabled(photo != null && !liked);
		// Delete is visible only when the repository says the record is the user's own.
		deleteButton.setVisibility(photo != null && repository.isOwnPhoto(photo) ? View.VISIBLE : View.GONE);
		authorView.setVisibility(photo != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Back shows the hidden controls; returns false when back should leave the viewer.
	 */
	public final boolean handleBackPressed() {
		// controls is null before the view exists, and then back is never handled here.
		if (controls != null && controls.getVisibility() != View.VISIBLE) {
			controls.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	private void sync() {
		// false means no loading screen; every call builds a new helper and starts the download
		// service again.
		new UsersContentHelper().open(getActivity(), false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		final UsersContentRepository repository = getTattooApp().getUsersContentRepository();
		if (id == R.id.usersContentViewer_photo) {
			// Tapping the photo toggles the controls; handleBackPressed is the other way back to
			// visible.
			controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.usersContentViewer_previous || id == R.id.usersContentViewer_next) {
			// Adding length - 1 steps back without a negative remainder: with 5 photos, previous
			// from 0 gives (0 + 4) % 5 = 4, and next from 4 gives 5 % 5 = 0.
			index = (index + (id == R.id.usersContentViewer_next ? 1 : photoIds.length - 1)) % photoIds.length;
			// Stored so reload and a recreated view come back to this photo.
			getArguments().putInt("photoIndex", index);
			showPhoto();
		} else if (photo == null) {
			// Author, like, report and delete all need the photo record, so they do nothing
			// without it; moving between photos still works.
			return;
		} else if (id == R.id.usersContentViewer_author) {
			((UsersContentAuthorListener) getActivity()).openAuthorProfile(
					new UsersContentAuthor(-1, "", "", 0, photo.getAuthorHash(), repository.isOwnPhoto(photo)));
		} else if (id == R.id.usersContentViewer_like) {
			// Syncs only when likePhoto returns true; the button is refreshed either way so it
			// shows the new count and state.
			if (repository.likePhoto(photo.getId())) {
				sync();
			}
			showPhoto();
		} else if (id == R.id.usersContentViewer_report) {
			// Captured before the dialog opens, so the report goes to the photo shown when Report
			// was tapped, even if photo changes later.
			final int photoId = photo.getId();
			launch(getActivity(), new ReportIssueListener() {
				@Override
				public void onReportIssue(UsersContentPhoto.ReportIssue issue) {
					// Each chosen issue is stored first and then sent by a sync.
					repository.reportPhoto(photoId, issue);
					sync();
				}
			});
		} else if (id == R.id.usersContentViewer_delete) {
			// The deletion is recorded with the current user id. The sync starts before
			// onBackPressed, while the fragment is still attached to its activity.
			repository.deletePhoto(photo.getId(), repository.getUserId());
			sync();
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared so a reload made without a view only updates the fields and never touches the
		// old views.
		photoView = null;
		super.onDestroyView();
	}
}
