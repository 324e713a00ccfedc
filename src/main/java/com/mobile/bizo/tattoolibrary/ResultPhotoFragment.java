/*
 * Full-screen viewer that swipes through the photo paths passed in the arguments, sends delete and
 * share to the host activity, and lets the user publish the current photo to a users' content
 * category. onCreateView wires the buttons, a gesture detector that feeds fling navigation, and a
 * PhotoLoader whose callback ends in onPhotoLoaded. The current index lives in the arguments
 * bundle, and loadPhoto rewrites it on every swipe. When the activity has a displayed effect
 * bitmap, the photo is decoded into it, so that bitmap is detached before each reload and is
 * flagged as shared when it is set on the view or cleared.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.social.PhotoKeyHelper;
import com.mobile.bizo.tattoolibrary.social.PhotoToUpload;
import com.mobile.bizo.tattoolibrary.social.UsersContentCategory;
import com.mobile.bizo.tattoolibrary.social.UsersContentHelper;
import com.mobile.bizo.tattoolibrary.social.UsersContentRepository;
import com.mobile.bizo.widget.TextFitGroup;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;
import java.util.List;

public class ResultPhotoFragment extends BannerAdFragment {
    
    private EffectView photoView;
    /**
     * File of the photo shown now; loadPhoto replaces it, and the delete and share listeners read
     * it.
     */
    protected File photoFile;
    protected View deleteButton;
    protected View shareButton;
    /**
     * Host activity, assigned in onAttach; it must implement ResultPhotoActionCallback.
     */
    protected ResultPhotoActionCallback callback;
    
    private View middleView;
    private ViewGroup middleLayout;
    private PhotoLoader photoLoader;
    /**
     * Set to the activity's displayed effect bitmap while it is reused as the decode target,
     * otherwise null; whether it is null selects the second flag passed to setBaseBitmap.
     */
    private Bitmap baseBitmap;
    private TextFitGroup widgetGroup;
    private TextFitTextView deleteText;
    private TextFitTextView shareText;
    private TextFitTextView middleText;
    
    /**
     * Returns null before onCreateView has run.
     */
    public final Bitmap getBaseBitmap() {
        return photoView != null ? photoView.getBaseBitmap() : null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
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
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views come from overridable finder methods. initViews must run before the hide flags
        // are applied because it assigns deleteText and shareText.
        View view = inflater.inflate(getLayoutResId(), container, false);

        photoView = findPhotoView(view);
        deleteButton = findDeleteButton(view);
        shareButton = findShareButton(view);
        initViews(view);

        // getArguments must be non-null and hold photosPaths and photoIndex; a missing hideDelete
        // or hideShare reads as false.
        if(getArguments().getBoolean("hideDelete")) {
            deleteButton.setVisibility(View.INVISIBLE);
            deleteText.setVisibility(View.INVISIBLE);
        } 
        if(getArguments().getBoolean("hideShare")) { 
            shareButton.setVisibility(View.INVISIBLE);
            shareText.setVisibility(View.INVISIBLE);
        }

        loadBanner(getTattooApp().getResultBannerAdUnitId(), findAdContainer(view));
        
        deleteButton.setOnClickListener(new ResultPhotoDeleteClickListener(this));
        shareButton.setOnClickListener(new ResultPhotoShareClickListener(this));
        
        // Swiping
        final int SWIPE_MIN_DISTANCE = getResources().getDisplayMetrics().widthPixels / 4;
        // The distance threshold is a quarter of the screen width and the velocity threshold is
        // 2.5 times that: on a screen 1080 px wide, 270 px and 540 + 135 = 675 px per second.
        final int SWIPE_THRESHOLD_VELOCITY = SWIPE_MIN_DISTANCE * 2 + (int) (0.5f * SWIPE_MIN_DISTANCE);
        GestureDetector gestureDetector = new GestureDetector(
                getContext(),
                new PhotoFlingListener(this, SWIPE_MIN_DISTANCE, SWIPE_THRESHOLD_VELOCITY));
        photoView.setOnTouchListener(new PhotoTouchListener(this, gestureDetector));
        // The loader must exist before loadPhoto runs below, because loadPhoto uses it.
        photoLoader = new PhotoLoader(getActivity(), new PhotoLoadCallback(this));
        
        loadPhoto(getArguments().getInt("photoIndex"));
        
        // middleLayout is assigned after the first loadPhoto, so on first creation the calls to
        // updatePublishText from initViews and loadPhoto change nothing; onResume sets the label
        // later.
        middleLayout = (ViewGroup) view.findViewById(R.id.photo_middle_layout);
        middleView = view.findViewById(R.id.photo_middle);
        middleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while the current photo is queued or already published by this
                // user.
                if (!isUploading()) {
                    publish();
                }
            }
        });

        return view;
    }
    
    /**
     * The index may pass either end of the list; loadPhoto wraps it.
     */
    protected final void showNextPhoto() {
        loadPhoto(getArguments().getInt("photoIndex") + 1);
    }

    protected final void showPreviousPhoto() {
        loadPhoto(getArguments().getInt("photoIndex") - 1);
    }

    private LoadImageTask loadPhoto(int photoIndex) {
        String[] paths = getArguments().getStringArray("photosPaths");
        // Wraps any index, negative ones included, into range: with 5 paths, -1 gives (-1 % 5 + 5)
        // % 5 = 4 and 5 gives 0. An empty array throws ArithmeticException.
        int index = (photoIndex % paths.length + paths.length) % paths.length;
        String path = paths[index];
        photoFile = new File(path);
        
        // Stores the wrapped index so the next swipe starts from it.
        getArguments().putInt("photoIndex", index);
        updatePublishText();
        
        // detach the shared bitmap before it gets reloaded
        if (baseBitmap != null) {
            // When the last photo had its own bitmap, this step is skipped and that bitmap stays
            // on screen until the new one arrives.
            photoView.setBaseBitmap(null, false, false);
        }
        
        LoadImageTask loadImageTask;
        
        // With a displayed effect bitmap, the photo is decoded into it with the activity's effect
        // bitmap as the second buffer and no rotation or scaling; without one, a fresh bitmap is
        // decoded.
        baseBitmap = ((MainActivity) getActivity()).getDisplayedEffectBitmap();
        if (baseBitmap != null) {
            loadImageTask = new ReusableLoadImageTask(Uri.fromFile(photoFile), getActivity(), baseBitmap, ((MainActivity) getActivity()).getEffectBitmap());
            ((ReusableLoadImageTask) loadImageTask).setTransforming(false);
        } else {
            loadImageTask = new LoadImageTask(Uri.fromFile(photoFile), getActivity(), false);
        }
        
        photoLoader.load(loadImageTask, null);
        
        return loadImageTask;
    }
    
    protected final void onPhotoLoaded(LoadRequest request) {
        // On failure the host is told and the view keeps what it had.
        if (!request.isSuccessful()) {
            callback.onLoadingFailed();
        } else {
            Bitmap bitmap = ((LoadResult) request.getResult()).bitmap;
            // The second flag is true only when this load did not reuse the activity's bitmap.
            photoView.setBaseBitmap(bitmap, baseBitmap == null, true);
            // The activity can be gone by the time a load finishes, so it is checked for null.
            Bitmap displayedBitmap = getActivity() != null ? ((MainActivity) getActivity()).getDisplayedEffectBitmap() : null;
            // baseBitmap stays set only if the loaded bitmap is really the activity's displayed
            // one; a fallback decode into a new bitmap, or a detached fragment, clears it.
            baseBitmap = bitmap != displayedBitmap ? null : displayedBitmap;
        }
    }

    /**
     * The layout id and the finder methods below are hooks for subclasses; each id must exist in
     * the layout that getLayoutResId returns.
     */
    protected int getLayoutResId() {
        return R.layout.photo_activity;
    }
    
    protected EffectView findPhotoView(View view) {
        return (EffectView) view.findViewById(R.id.photo_image);
    }
    
    protected ViewGroup findAdContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.linearLayout1);
    }
    
    protected View findDeleteButton(View view) {
        return view.findViewById(R.id.photo_delete);
    }
    
    protected View findShareButton(View view) {
        return view.findViewById(R.id.photo_share);
    }
    
    /**
     * A subclass that overrides this must still assign deleteText and shareText, since
     * onCreateView hides them according to the argument flags.
     */
    protected void initViews(View view) {
        deleteText = (TextFitTextView) view.findViewById(R.id.photo_delete_text);
        shareText = (TextFitTextView) view.findViewById(R.id.photo_share_text);
        middleText = (TextFitTextView) view.findViewById(R.id.photo_middle_text);
        
        initTextViews(deleteText, shareText);
        widgetGroup = new TextFitGroup();
        widgetGroup.add(deleteText, shareText, middleText);
        
        // publish button
        updatePublishText();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Brings the label up to date if the publishing state changed while the screen was away,
        // including on first creation.
        updatePublishText();
    }
    
    protected final void updatePublishText() {
        if (middleLayout != null && middleText != null) {
            // Shows the published label when the photo is queued or already published by the
            // current user, otherwise the publish prompt.
            middleText.setText(isUploading() ? R.string.photo_published : R.string.photo_publish);
            
            initTextView(middleText);
        }
    }
    
    /**
     * Asks for the account the first time, then for the category, and queues the photo for the
     * sync's upload.
     */
    private void publish() {
        withUser(new Runnable() {
            @Override
            public void run() {
                choosePublishCategory(getTattooApp().getUsersContentRepository());
            }
        });
    }

    private void choosePublishCategory(final UsersContentRepository repository) {
        // Names are built in the same order as categories, so the checked position maps straight
        // back through categories.get(position).
        final List<UsersContentCategory> categories = repository.getCategories();
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).getName();
        }
        // Item 0 is preselected and tapping an item only moves the check; the upload is queued
        // only on OK.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.photo_publish).setSingleChoiceItems(names, 0, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no categories fetched the photo goes to category 0.
                        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        Uri uri = Uri.fromFile(photoFile);
                        // The photo is keyed by its file Uri through PhotoKeyHelper, the same key
                        // that isUploading checks.
                        repository.addPhotoToUpload(new PhotoToUpload(uri.toString(), repository.getUserId(), PhotoKeyHelper.getKey(uri),
                                categories.isEmpty() ? 0 : categories.get(position).getId(), true));
                        new UsersContentHelper().open(getActivity(), false);
                        // Updates the label at once after queuing.
                        updatePublishText();
                    }
                }).show();
    }

    protected final boolean isUploading() {
        return isUploading(getTattooApp(), photoFile);
    }
    
    /**
     * Static so callers without a fragment can check a file. It counts as uploading when the photo
     * key is being published, or is published under the SHA-256 of the user id; with no user id no
     * hash is computed. Any Throwable is logged and read as not uploading.
     */
    public static boolean isUploading(TattooLibraryApp app, File photoFile) {
        boolean uploading = false;
        try {
            String usernameHash = "";
            String userId = app.getUsersContentRepository().getUserId();
            if (userId != null) {
                usernameHash = HashHelper.calculateSHA256(userId);
            }
            
            String photoKey = PhotoKeyHelper.getKey(Uri.fromFile(photoFile));
            
            boolean publishing = app.getUsersContentRepository().isPublishing(photoKey);
            boolean uploadedByUser = app.getUsersContentRepository().isPublished(photoKey, usernameHash);
            uploading = publishing || uploadedByUser;
        } catch (Throwable e) {
            Log.e("TattooResultPhoto", "isUploading has failed", e);
        }
        return uploading;
    }
    
    @Override
    public void onDestroyView() {
        // Clears the view's bitmap with the shared flag worked out as in onPhotoLoaded, then
        // cancels any pending load before the view goes away.
        if (photoView != null) {
            photoView.setBaseBitmap(null, baseBitmap == null, false);
        }
        if (photoLoader != null) {
            photoLoader.cancel();
        }
        
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement the callback interface.
        try {
            callback = (ResultPhotoActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnResultPhotoActionSelectedCallback");
        }
    }
}
