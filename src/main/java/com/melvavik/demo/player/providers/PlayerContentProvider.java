/*
 * Serves the Sermons, Bookmarks and Downloads tables of the SQLite file PlayerBase.db through
 * content URIs under an authority read from a string resource. onCreate must run first: it sets
 * the shared AUTHORITY, registers each table name as a collection URI and the table name plus one
 * segment as a single-row URI, and opens the database helper. Query, delete, update and getType
 * accept only collection URIs, while insert also takes single-row URIs and turns them into an
 * update. Each write notifies observers of the affected URI, and query cursors watch the URI they
 * were opened with.
 */
package com.melvavik.demo.player.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.melvavik.demo.R;
import com.melvavik.demo.player.providers.Bookmarks.Bookmark;
import com.melvavik.demo.player.providers.Downloads.Download;
import com.melvavik.demo.player.providers.Sermons.Sermon;
import com.melvavik.demo.player.utils.DataBaseHelper;

import java.util.HashMap;

public class PlayerContentProvider extends ContentProvider {

	/**
	 * Public and static so the contract classes can build their CONTENT_URI from it; it stays null
	 * until onCreate runs.
	 */
	public static String AUTHORITY;
	/**
	 * Each collection code is a single digit and its single-row code repeats that digit. Only
	 * insert handles the single-row codes.
	 */
	private static final int BOOKMARKS = 2;
	private static final int BOOKMARK = 22;
	private static final int SERMONS = 3;
	private static final int SERMON = 33;
	private static final int DOWNLOADS = 4;
	private static final int DOWNLOAD = 44;
	private static HashMap<String, String> bookmarkProjectionMap;
	private static HashMap<String, String> sermonProjectionMap;
	private static HashMap<String, String> downloadProjectionMap;

	private static UriMatcher uriMatcher;

	private DataBaseHelper dbHelper;

	/**
	 * Only the three collection URIs are accepted, so a single-row URI such as Bookmarks/5 throws;
	 * to delete one row, pass its _id in where. Observers are notified even when nothing was
	 * deleted.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int deleted = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case SERMONS:
			deleted = db.delete(Sermon.TABLE_NAME, where, whereArgs);
			break;
		case BOOKMARKS:
			deleted = db.delete(Bookmark.TABLE_NAME, where, whereArgs);
			break;
		case DOWNLOADS:
			deleted = db.delete(Download.TABLE_NAME, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return deleted;
	}

	/**
	 * Single-row URIs are not mapped here and throw, just like unknown URIs.
	 */
	@Override
	public String getType(Uri uri) {

		String result;
		switch (uriMatcher.match(uri)) {
		case SERMONS:
			result = Sermon.CONTENT_TYPE;
			break;
		case BOOKMARKS:
			result = Bookmark.CONTENT_TYPE;
			break;
		case DOWNLOADS:
			result = Download.CONTENT_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues val) {
		ContentValues values;
		// A null argument becomes an empty set. The nullColumnHack column in each insert below
		// lets an empty set still insert a row, with that column explicitly NULL.
		if (val != null) {
			values = new ContentValues(val);
		} else {
			values = new ContentValues();
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = 0;
		Uri insertUri = null;
		switch (uriMatcher.match(uri)) {
		case BOOKMARKS:
			try {
				// When the insert fails, the row whose _id is given in the values is updated
				// instead, and id then holds that _id.
				id = db.insertOrThrow(Bookmark.TABLE_NAME, Bookmark.NOTE, values);
			} catch (SQLException e) {
				id = updateRow(db, Bookmark.TABLE_NAME, Bookmark._ID, values, e);
			}
			insertUri = ContentUris.withAppendedId(Bookmark.CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;
		case SERMONS:
			try {
				// As in the bookmark case, a failed insert falls back to updating the row named by
				// the _id in values, and the returned URI ends with that id.
				id = db.insertOrThrow(Sermon.TABLE_NAME, Sermon.TITLE, values);
			} catch (SQLException e) {
				id = updateRow(db, Sermon.TABLE_NAME, Sermon._ID, values, e);
			}
			insertUri = ContentUris.withAppendedId(Sermon.CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;
		case DOWNLOADS:
			try {
				id = db.insertOrThrow(Download.TABLE_NAME, Download.ADDED, values);
			} catch (SQLException e) {
				id = updateRow(db, Download.TABLE_NAME, Download._ID, values, e);
			}
			insertUri = ContentUris.withAppendedId(Download.CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;
		case BOOKMARK:
			// A single-row URI updates the row whose _id equals the last path segment (row 12 for
			// Bookmarks/12), applying every key in values.
			id = db.update(Bookmark.TABLE_NAME, values, Bookmark._ID + "=?", new String[] { uri.getLastPathSegment() });
			insertUri = ContentUris.withAppendedId(Bookmark.CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;
		case SERMON:
			id = db.update(Sermon.TABLE_NAME, values, Sermon._ID + "=?", new String[] { uri.getLastPathSegment() });
			insertUri = ContentUris.withAppendedId(Sermon.CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;
		case DOWNLOAD:
			id = db.update(Download.TABLE_NAME, values, Download._ID + "=?", new String[] { uri.getLastPathSegment() });
			insertUri = ContentUris.withAppendedId(Download.CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return insertUri;
	}

	@Override
	public boolean onCreate() {
		// Must be set first, because the matcher patterns, and through AUTHORITY the contract
		// URIs, depend on it.
		AUTHORITY = getContext().getString(R.string.player_provider);
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, Bookmark.TABLE_NAME, BOOKMARKS);
		uriMatcher.addURI(AUTHORITY, Sermon.TABLE_NAME, SERMONS);
		uriMatcher.addURI(AUTHORITY, Download.TABLE_NAME, DOWNLOADS);
		// The * matches exactly one path segment of any text, so Bookmarks/abc matches but
		// Bookmarks/12/x does not.
		uriMatcher.addURI(AUTHORITY, Bookmark.TABLE_NAME + "/*", BOOKMARK);
		uriMatcher.addURI(AUTHORITY, Sermon.TABLE_NAME + "/*", SERMON);
		uriMatcher.addURI(AUTHORITY, Download.TABLE_NAME + "/*", DOWNLOAD);

		bookmarkProjectionMap = new HashMap<String, String>();
		bookmarkProjectionMap.put(Bookmark._ID, Bookmark._ID);
		bookmarkProjectionMap.put(Bookmark.SERMON_ID, Bookmark.SERMON_ID);
		bookmarkProjectionMap.put(Bookmark.TIME, Bookmark.TIME);
		bookmarkProjectionMap.put(Bookmark.NOTE, Bookmark.NOTE);
		bookmarkProjectionMap.put(Bookmark.ADDED, Bookmark.ADDED);

		sermonProjectionMap = new HashMap<String, String>();
		sermonProjectionMap.put(Sermon._ID, Sermon._ID);
		sermonProjectionMap.put(Sermon.TITLE, Sermon.TITLE);
		sermonProjectionMap.put(Sermon.SUMMARY, Sermon.SUMMARY);
		sermonProjectionMap.put(Sermon.AUTHOR, Sermon.AUTHOR);
		sermonProjectionMap.put(Sermon.AUDIO_LINK, Sermon.AUDIO_LINK);
		sermonProjectionMap.put(Sermon.VIDEO_LINK, Sermon.VIDEO_LINK);
		sermonProjectionMap.put(Sermon.DURATION, Sermon.DURATION);
		sermonProjectionMap.put(Sermon.PUBLISHED, Sermon.PUBLISHED);
		sermonProjectionMap.put(Sermon.PRICE, Sermon.PRICE);
		sermonProjectionMap.put(Sermon.ALBUM_TITLE, Sermon.ALBUM_TITLE);
		sermonProjectionMap.put(Sermon.IMAGE_LINK, Sermon.IMAGE_LINK);
		sermonProjectionMap.put(Sermon.AUDIO_ID, Sermon.AUDIO_ID);
		sermonProjectionMap.put(Sermon.VIDEO_ID, Sermon.VIDEO_ID);

		downloadProjectionMap = new HashMap<String, String>();
		downloadProjectionMap.put(Download._ID, Download._ID);
		downloadProjectionMap.put(Download.SERMON_ID, Download.SERMON_ID);
		downloadProjectionMap.put(Download.ADDED, Download.ADDED);
		downloadProjectionMap.put(Download.STATE, Download.STATE);
		dbHelper = new DataBaseHelper(getContext(), "PlayerBase.db");

		// Errors from createDataBase are only printed, and onCreate returns true either way.
		try {
			dbHelper.createDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		
		Cursor result;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case BOOKMARKS:
			// Two tables in setTables form a cross join, so the caller's selection must relate
			// them, for example Bookmarks.Sermon_ID = Sermons._id; otherwise every bookmark pairs
			// with every sermon. No projection map is set, so column names pass through unchanged,
			// and a name both tables share, such as _id, needs a table prefix.
			qb.setTables(Bookmark.TABLE_NAME+","+Sermon.TABLE_NAME);
			break;
		case SERMONS:
			qb.setTables(Sermon.TABLE_NAME);
			// Requested sermon columns are translated through the map, and a null projection
			// selects all mapped columns.
			qb.setProjectionMap(sermonProjectionMap);
			break;
		case DOWNLOADS:
			qb.setTables(Download.TABLE_NAME+","+Sermon.TABLE_NAME);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		result = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

		// The cursor reloads when notifyChange is called for this URI, as the write methods do.
		result.setNotificationUri(getContext().getContentResolver(), uri);

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int updated = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Like delete, this accepts only collection URIs and notifies observers of the given URI.
		switch (uriMatcher.match(uri)) {
		case SERMONS:
			updated = db.update(Sermon.TABLE_NAME, values, where, whereArgs);
			break;
		case BOOKMARKS:
			updated = db.update(Bookmark.TABLE_NAME, values, where, whereArgs);
			break;
		case DOWNLOADS:
			updated = db.update(Download.TABLE_NAME, values, where, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		return updated;
	}

	/**
	 * Looks for the row id in values, first under the exact column name and then under any key
	 * that differs only in case, since ContentValues keys are case-sensitive. With values {_ID: 5,
	 * Note: text}, the exact lookup gives null, the loop finds _ID, row 5 is updated and 5 is
	 * returned. If no id is found, or no row is updated, the original insert exception is
	 * rethrown.
	 */
	private static long updateRow(SQLiteDatabase db, String table, String idColumn, ContentValues values, SQLException e) {
		Long rowId = values.getAsLong(idColumn);
		for (String key : values.keySet()) {
			if (rowId == null && key.equalsIgnoreCase(idColumn)) {
				rowId = values.getAsLong(key);
			}
		}
		if (rowId == null || db.update(table, values, idColumn + "=?", new String[] { String.valueOf(rowId) }) == 0) {
			throw e;
		}
		return rowId;
	}

}
