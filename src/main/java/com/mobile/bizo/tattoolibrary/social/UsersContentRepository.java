/*
 * Keeps a SQLite database of categories, photos listed by the server and queued uploads, plus
 * SharedPreferences for the user id and the time of the last fetch. Server data comes in through
 * updateCategories and updatePhotos. A user action is stored locally as a pending state in
 * likeState, reportState or deleteState, or as an uploads row with uploaded 0. The sync code reads
 * these with the getPhotosTo methods and settles each one through the matching set method: true
 * moves the state to sent, and false puts it back to none so the action can be taken again.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.mobile.bizo.common.HashHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the users' content and what the user did with it that the server has not
 * been told yet (likes, reports, deletions, uploads). The downloading service sends those and
 * fetches what changed since the last fetch.
 */
public class UsersContentRepository extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "usersContent.db";
	private static final int DATABASE_VERSION = 1;
	private static final String PREFS_NAME = "usersContent";
	/** Before the first fetch everything is newer than this. */
	private static final String FIRST_MODIFY_DATETIME = "1970-01-01 00:00:00";

	/** States of a like, report or deletion. */
	private static final int STATE_NONE = 0;
	private static final int STATE_PENDING = 1;
	/**
	 * Sent is kept apart from none, so isPhotoLiked still reports a like after the server counted
	 * it and likePhoto refuses a second like.
	 */
	private static final int STATE_SENT = 2;

	/**
	 * queryPhotos reads these columns by index 0 to 9 in exactly this order, so any change here
	 * must be made there too.
	 */
	private static final String PHOTO_COLUMNS = "id, authorHash, name, categoryId, likesCount, important, publishDatetime, blocked, deleted, reportIssue";

	/**
	 * Stored as the application context and used only to open the preferences.
	 */
	private Context context;

	public UsersContentRepository(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, name TEXT)");
		// The server fields come first, then the local-only columns likeState, reportIssue,
		// reportState, deleteState and deleteAuthor. updatePhotos never writes the local-only
		// columns, so a fetch keeps the user's pending actions.
		db.execSQL("CREATE TABLE photos (id INTEGER PRIMARY KEY, authorHash TEXT, name TEXT, categoryId INTEGER, likesCount INTEGER,"
				+ " important INTEGER, publishDatetime TEXT, blocked INTEGER, deleted INTEGER,"
				+ " likeState INTEGER DEFAULT 0, reportIssue INTEGER DEFAULT -1, reportState INTEGER DEFAULT 0,"
				+ " deleteState INTEGER DEFAULT 0, deleteAuthor TEXT)");
		// Rows are keyed by the photo name; uploaded defaults to 0, which means the photo is still
		// queued.
		db.execSQL("CREATE TABLE uploads (name TEXT PRIMARY KEY, uri TEXT, author TEXT, categoryId INTEGER, accepted INTEGER,"
				+ " uploaded INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The Google account the user publishes with, or null before one was chosen.
	 */
	public String getUserId() {
		return getPreferences().getString("userId", null);
	}

	public void setUserId(String userId) {
		// commit writes synchronously, so the value is stored before the method returns.
		getPreferences().edit().putString("userId", userId).commit();
	}

	/**
	 * True while the photo of that key waits to be uploaded.
	 */
	public boolean isPublishing(String photoKey) {
		// Only rows not yet marked uploaded count; a photo whose upload was confirmed no longer
		// counts as publishing.
		return count("SELECT COUNT(*) FROM uploads WHERE name = ? AND uploaded = 0", photoKey) > 0;
	}

	/**
	 * True when the server lists the photo of that key by that author.
	 */
	public boolean isPublished(String photoKey, String authorHash) {
		// deleted is the server's flag, so a photo the user deleted locally still counts as
		// published until a fetch brings the server's deletion.
		return count("SELECT COUNT(*) FROM photos WHERE name = ? AND authorHash = ? AND deleted = 0", photoKey, authorHash) > 0;
	}

	private int count(String sql, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			// An empty result counts as 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public String getLastModifyDatetime() {
		return getPreferences().getString("lastModifyDatetime", FIRST_MODIFY_DATETIME);
	}

	public void setLastModifyDatetime(String datetime) {
		getPreferences().edit().putString("lastModifyDatetime", datetime).commit();
	}

	public void updateCategories(List<UsersContentCategory> categories) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (UsersContentCategory category : categories) {
				ContentValues values = new ContentValues();
				values.put("id", category.getId());
				values.put("name", category.getName());
				// CONFLICT_REPLACE overwrites a category that has the same id with its new name;
				// categories missing from the list are never removed.
				db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<UsersContentCategory> getCategories() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM categories ORDER BY id", null);
		List<UsersContentCategory> result = new ArrayList<UsersContentCategory>();
		try {
			while (cursor.moveToNext()) {
				result.add(new UsersContentCategory(cursor.getInt(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Stores the photos as the server sent them; what the user did with them stays.
	 */
	public void updatePhotos(List<UsersContentPhoto> photos) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (UsersContentPhoto photo : photos) {
				ContentValues values = new ContentValues();
				values.put("authorHash", photo.getAuthorHash());
				values.put("name", photo.getName());
				values.put("categoryId", photo.getTypeId());
				values.put("likesCount", photo.getLikesCount());
				values.put("important", photo.isImportant() ? 1 : 0);
				values.put("publishDatetime", photo.getPublishDatetime());
				values.put("blocked", photo.isBlocked() ? 1 : 0);
				values.put("deleted", photo.isDeleted() ? 1 : 0);
				// The row is updated first and inserted only when no row matched, instead of being
				// replaced, so the local-only columns of a known photo survive. Example: photo 7
				// is liked locally, making likesCount 11; the server sends likesCount 10, so the
				// update stores 10 while likeState stays pending.
				if (db.update("photos", values, "id = ?", new String[] {String.valueOf(photo.getId())}) == 0) {
					// The id is added only for the insert; the update already matches on it in the
					// where clause.
					values.put("id", photo.getId());
					db.insert("photos", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Null when no such photo is stored.
	 */
	public UsersContentPhoto getPhoto(int id) {
		List<UsersContentPhoto> photos = queryPhotos("id = ?", String.valueOf(id));
		return photos.isEmpty() ? null : photos.get(0);
	}

	private List<UsersContentPhoto> queryPhotos(String selection, String... args) {
		// selection is joined into the SQL as text, so a caller may add ORDER BY to it, as
		// getAuthorPhotoIds does; values go in through args.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT " + PHOTO_COLUMNS + " FROM photos WHERE " + selection, args);
		List<UsersContentPhoto> result = new ArrayList<UsersContentPhoto>();
		try {
			while (cursor.moveToNext()) {
				UsersContentPhoto photo = new UsersContentPhoto(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
						cursor.getInt(4), cursor.getInt(5) > 0, cursor.getString(6), cursor.getInt(7) > 0, cursor.getInt(8) > 0);
				// reportIssue is not a constructor argument, so it is set afterwards; it is -1 for
				// a photo that was never reported.
				photo.setReportIssue(cursor.getInt(9));
				result.add(photo);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Important photos first, then the most liked.
	 */
	public void getPopularPhotoIds(boolean includeBlocked, boolean includeDeleted, Integer typeId, String searchText, Integer count,
			Integer loadedCount, List ids) {
		// id DESC breaks ties, so the order is fixed and paging with loadedCount neither repeats
		// nor skips photos that have equal likes.
		getPhotoIds(includeBlocked, includeDeleted, typeId, searchText, count, loadedCount, "important DESC, likesCount DESC, id DESC", ids);
	}

	/**
	 * The most recently published first.
	 */
	public void getRecentPhotoIds(boolean includeBlocked, boolean includeDeleted, Integer typeId, String searchText, Integer count,
			Integer loadedCount, List ids) {
		// As in the popular order, id DESC settles ties between photos published at the same time.
		getPhotoIds(includeBlocked, includeDeleted, typeId, searchText, count, loadedCount, "publishDatetime DESC, id DESC", ids);
	}

	/**
	 * Adds to ids the photo ids that pass the filters (null filters pass everything), skipping
	 * loadedCount of them and taking at most count.
	 */
	private void getPhotoIds(boolean includeBlocked, boolean includeDeleted, Integer typeId, String searchText, Integer count,
			Integer loadedCount, String orderBy, List ids) {
		// A condition that is always true lets every filter start with AND, whichever filters
		// apply.
		StringBuilder selection = new StringBuilder("1 = 1");
		List<String> args = new ArrayList<String>();
		if (!includeBlocked) {
			selection.append(" AND blocked = 0");
		}
		if (!includeDeleted) {
			// Leaves out photos the server deleted and photos the user asked to delete that have
			// not been synced yet.
			selection.append(" AND deleted = 0 AND deleteState = 0");
		}
		if (typeId != null) {
			selection.append(" AND categoryId = ?");
			args.add(String.valueOf(typeId));
		}
		if (searchText != null) {
			selection.append(" AND name LIKE ?");
			// Matches the text anywhere in the name; SQLite's LIKE ignores case for ASCII letters.
			args.add("%" + searchText + "%");
		}
		String limit = null;
		if (count != null) {
			// SQLite's LIMIT offset,count form: loadedCount 20 and count 10 give "20,10", which is
			// rows 21 to 30. When count is null there is no limit and loadedCount is ignored.
			limit = (loadedCount != null ? loadedCount : 0) + "," + count;
		}
		Cursor cursor = getReadableDatabase().query("photos", new String[] {"id"}, selection.toString(), args.toArray(new String[args.size()]),
				null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				// Ids are appended, so anything already in the caller's list stays in front of
				// them.
				ids.add(Integer.valueOf(cursor.getInt(0)));
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Ids of the author's shown photos, the most liked first.
	 */
	public List<Integer> getAuthorPhotoIds(String authorHash) {
		List<Integer> ids = new ArrayList<Integer>();
		// The ORDER BY rides inside the selection text, after the filters.
		for (UsersContentPhoto photo : queryPhotos("authorHash = ? AND blocked = 0 AND deleted = 0 AND deleteState = 0 ORDER BY likesCount DESC",
				authorHash)) {
			ids.add(Integer.valueOf(photo.getId()));
		}
		return ids;
	}

	/**
	 * True when the photo is the current user's own.
	 */
	public boolean isOwnPhoto(UsersContentPhoto photo) {
		String userId = getUserId();
		// Photos store a SHA-256 hash of the author's user id, so the current user id is hashed
		// and compared. When no user id is set, no photo counts as the user's own.
		return userId != null && HashHelper.calculateSHA256(userId).equals(photo.getAuthorHash());
	}

	/**
	 * A photo can be liked once. The like counts at once and is sent with the next sync.
	 */
	public boolean likePhoto(int id) {
		// The WHERE on likeState none makes the state change and the count increase happen
		// together, and only once. A second call, or an unknown id, matches no row and returns
		// false.
		SQLiteStatement statement = getWritableDatabase().compileStatement("UPDATE photos SET likeState = " + STATE_PENDING
				+ ", likesCount = likesCount + 1 WHERE id = ? AND likeState = " + STATE_NONE);
		try {
			statement.bindLong(1, id);
			return statement.executeUpdateDelete() > 0;
		} finally {
			statement.close();
		}
	}

	public boolean isPhotoLiked(int id) {
		// Pending and sent likes both count as liked.
		return count("SELECT COUNT(*) FROM photos WHERE id = ? AND likeState != " + STATE_NONE, String.valueOf(id)) > 0;
	}

	public List<UsersContentPhoto> getPhotosToLike() {
		return queryPhotos("likeState = " + STATE_PENDING);
	}

	/**
	 * Liked true: the server has counted the like.
	 */
	public void setPhotoLiked(int id, boolean liked) {
		// False puts the state back to none, so likePhoto accepts this photo again.
		setState("likeState", id, liked ? STATE_SENT : STATE_NONE);
	}

	public void reportPhoto(int id, UsersContentPhoto.ReportIssue issue) {
		ContentValues values = new ContentValues();
		// Reporting again overwrites the issue and sets the report back to pending, even after an
		// earlier report was sent.
		values.put("reportIssue", issue.ordinal());
		values.put("reportState", STATE_PENDING);
		getWritableDatabase().update("photos", values, "id = ?", new String[] {String.valueOf(id)});
	}

	public List<UsersContentPhoto> getPhotosToReport() {
		return queryPhotos("reportState = " + STATE_PENDING);
	}

	public void setPhotoReported(int id, boolean reported) {
		setState("reportState", id, reported ? STATE_SENT : STATE_NONE);
	}

	/**
	 * Hides the user's photo at once; the server is asked to delete it with the next sync.
	 */
	public void deletePhoto(int id, String author) {
		ContentValues values = new ContentValues();
		// A pending deleteState hides the photo from getPhotoIds and getAuthorPhotoIds at once;
		// deleteAuthor is kept for the sync to send.
		values.put("deleteState", STATE_PENDING);
		values.put("deleteAuthor", author);
		getWritableDatabase().update("photos", values, "id = ?", new String[] {String.valueOf(id)});
	}

	public List<PhotoToDelete> getPhotosToDelete() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, deleteAuthor FROM photos WHERE deleteState = " + STATE_PENDING, null);
		List<PhotoToDelete> result = new ArrayList<PhotoToDelete>();
		try {
			while (cursor.moveToNext()) {
				result.add(new PhotoToDelete(cursor.getInt(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public void setPhotoDeleted(int id, boolean deleted) {
		setState("deleteState", id, deleted ? STATE_SENT : STATE_NONE);
	}

	public List<PhotoToUpload> getPhotosToUpload() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT uri, author, name, categoryId, accepted FROM uploads WHERE uploaded = 0", null);
		List<PhotoToUpload> result = new ArrayList<PhotoToUpload>();
		try {
			while (cursor.moveToNext()) {
				result.add(new PhotoToUpload(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4) > 0));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Queues the photo for the next sync's upload; a photo queued again is uploaded again.
	 */
	public void addPhotoToUpload(PhotoToUpload photo) {
		ContentValues values = new ContentValues();
		values.put("name", photo.getName());
		values.put("uri", photo.getUri());
		values.put("author", photo.getAuthor());
		values.put("categoryId", photo.getCategoryId());
		values.put("accepted", photo.isAccepted() ? 1 : 0);
		getWritableDatabase().insertWithOnConflict("uploads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void setPhotoUploaded(String name, boolean uploaded) {
		ContentValues values = new ContentValues();
		values.put("uploaded", uploaded ? 1 : 0);
		// Rows are matched by name; false puts the photo back in the upload queue.
		getWritableDatabase().update("uploads", values, "name = ?", new String[] {name});
	}

	/**
	 * column becomes a key in ContentValues; callers pass only likeState, reportState or
	 * deleteState.
	 */
	private void setState(String column, int id, int state) {
		ContentValues values = new ContentValues();
		values.put(column, state);
		getWritableDatabase().update("photos", values, "id = ?", new String[] {String.valueOf(id)});
	}
}
