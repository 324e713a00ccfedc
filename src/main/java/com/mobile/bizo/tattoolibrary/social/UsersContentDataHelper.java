/*
 * Runs each fetch as a Callable on a single-thread executor and posts the result to the
 * DataCallback through a Handler on the main looper. Any Throwable from a fetch is logged and
 * becomes a null result, so callbacks must treat null as failure. release sets a volatile flag
 * that the main thread checks just before each delivery and shuts the executor down. The app
 * object is read on the calling thread before a task is queued, so the worker never touches the
 * activity.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Handler;
import android.os.Looper;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the authors from the server for the users' content screens, one request at a time off
 * the main thread. Results come back on the main thread unless the helper was released.
 */
public class UsersContentDataHelper {

	/**
	 * Gets the fetched data, or null when the fetch failed.
	 */
	public interface DataCallback<T> {
		void onDataLoaded(T data);
	}

	private MainActivity activity;
	/**
	 * One worker thread, so two requests run one after another and their results arrive in the
	 * order they were made.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper so every callback can update views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean released;

	public UsersContentDataHelper(MainActivity activity) {
		this.activity = activity;
	}

	private TattooLibraryApp getApp() {
		// Called on the caller's thread, before the task is queued.
		return (TattooLibraryApp) activity.getApplication();
	}

	/**
	 * The ranking of all authors. The current user is sent along, so the server knows their name
	 * and picture.
	 */
	public void loadRanking(final String userId, final String userName, final String userPhotoUrl, DataCallback<List<UsersContentAuthor>> callback) {
		final TattooLibraryApp app = getApp();
		load(new Callable<List<UsersContentAuthor>>() {
			@Override
			public List<UsersContentAuthor> call() {
				return UsersContentDownloadingService.fetchAuthorRanking(app, userId, userName, userPhotoUrl);
			}
		}, callback);
	}

	public void loadAuthor(final String authorHash, DataCallback<UsersContentAuthor> callback) {
		final TattooLibraryApp app = getApp();
		load(new Callable<UsersContentAuthor>() {
			@Override
			public UsersContentAuthor call() {
				return UsersContentDownloadingService.fetchAuthor(app, authorHash);
			}
		}, callback);
	}

	private <T> void load(final Callable<T> task, final DataCallback<T> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays null when the call throws.
				T data = null;
				try {
					data = task.call();
				} catch (Throwable t) {
					Log.e("UsersContentDataHelper", "Fetching has failed", t);
				}
				final T result = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked at delivery time, so a result that finished before release but
						// was not yet delivered is dropped too.
						if (!released) {
							callback.onDataLoaded(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Stops the fetching; pending results are dropped.
	 */
	public void release() {
		released = true;
		// shutdownNow interrupts the running fetch and discards the queued ones; anything the
		// interrupted fetch still posts meets the released flag and is dropped.
		executor.shutdownNow();
	}
}
