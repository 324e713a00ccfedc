// Stand-in for the maker's rating library: stores a user's feedback in a local database.
package com.mobile.bizo.rating;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.mobile.bizo.common.Log;

/**
 * Inserts one feedback row (tag, stars, text, time) and reports the result on the main thread.
 */
public class SendFeedbackDBTask extends AsyncTask<Void, Void, SendFeedbackDBTask.FeedbackResult> {

	public enum FeedbackResult {
		SAVED, FAILED
	}

	public interface FeedbackSendCallback {
		void onResult(FeedbackResult feedbackResult);
	}

	private static final class FeedbackDatabase extends SQLiteOpenHelper {
		FeedbackDatabase(Context context) {
			super(context, "feedback.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, stars INTEGER, text TEXT, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private Context context;
	private String tag;
	private int stars;
	private String text;
	private FeedbackSendCallback callback;

	public SendFeedbackDBTask(Context context, String tag, int stars, String text, FeedbackSendCallback callback) {
		this.context = context.getApplicationContext();
		this.tag = tag;
		this.stars = stars;
		this.text = text;
		this.callback = callback;
	}

	@Override
	protected FeedbackResult doInBackground(Void... params) {
		FeedbackDatabase database = new FeedbackDatabase(context);
		try {
			ContentValues values = new ContentValues();
			values.put("tag", tag);
			values.put("stars", stars);
			values.put("text", text);
			values.put("time", System.currentTimeMillis());
			return database.getWritableDatabase().insert("feedback", null, values) != -1 ? FeedbackResult.SAVED : FeedbackResult.FAILED;
		} catch (Exception e) {
			Log.e("SendFeedbackDBTask", "Saving feedback has failed", e);
			return FeedbackResult.FAILED;
		} finally {
			database.close();
		}
	}

	@Override
	protected void onPostExecute(FeedbackResult result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
