/*
 * Exposes one on-device SQLite file through a content provider, with tables for bibles, bookmarks,
 * markers, notes, sermons and theses, each reached through a one-segment URI under an authority
 * read from a string resource. onCreate fills the static AUTHORITY, CONTENT_URI and matcher before
 * anything else can use them. On the first launch it creates the schema and seeds one bible row
 * from a bundled JSON asset, then opens the database through DataBaseHelper. Every CRUD call
 * resolves its table name from the URI and passes it to the helper, which runs the SQL.
 */
package com.melvavik.demo.modules.bible.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvavik.demo.R;
import com.melvavik.demo.models.Bible;

import java.io.IOException;
import java.io.InputStream;

public class BibleContentProvider extends ContentProvider {

    /**
     * File name inside the helper's databases directory, used both for the first-launch check and
     * for opening.
     */
    private static final String DB_NAME = "userdata.sqlite";

    private DataBaseHelper mDbHelper;

    /**
     * These names are both the URI path segments registered in onCreate and the MIME type suffixes
     * in getType. SQLite table names ignore case, so they reach the capitalised tables built from
     * construct.
     */
    private static final String BIBLES_TABLE = "bibles";
    private static final String BOOKMARKS_TABLE = "bookmarks";
    private static final String MARKERS_TABLE = "markers";
    private static final String NOTES_TABLE = "notes";
    private static final String SERMONS_TABLE = "sermons";
    private static final String THESES_TABLE = "theses";

    /**
     * Static and set only in onCreate, so it is null until the provider has been created.
     */
    public static String AUTHORITY;

    public static Uri CONTENT_URI;

    /**
     * Codes returned by sUriMatcher.match; each maps to one table in getTableName and getType.
     */
    private static final int BIBLES = 0;
    private static final int BOOKMARKS = 1;
    private static final int MARKERS = 2;
    private static final int NOTES = 3;
    private static final int SERMONS = 4;
    private static final int THESES = 5;

    private static UriMatcher sUriMatcher;

    /**
     * Run one statement at a time in onCreate on the first launch. The sqlite_sequence insert
     * works because SQLite creates that table once Notes or Theses declares AUTOINCREMENT.
     */
    private String[] construct = new String[] {
            "CREATE TABLE \"Bibles\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"version\" INTEGER, \"name\" CHAR, \"short_name\" CHAR, \"url\" CHAR, \"hash\" CHAR, \"file\" CHAR,\"image_url\" CHAR);\n",
            "     CREATE TABLE \"Bookmarks\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"version\" INTEGER, \"book\" INTEGER, \"chapter\" INTEGER, \"verse\" INTEGER, \"text\" CHAR);\n",
            "     CREATE TABLE \"Markers\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"version\" INTEGER, \"book\" INTEGER, \"chapter\" INTEGER, \"verse\" INTEGER, \"color\" INTEGER);\n",
            "     CREATE TABLE \"Notes\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , \"text\" CHAR, \"create_date\" date DEFAULT CURRENT_DATE);\n",
            "     CREATE TABLE \"Sermons\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"title\" CHAR, \"date\" CHAR, \"author\" CHAR);\n",
            "     CREATE TABLE \"Theses\" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL , sermon_id INTEGER , theses_id INTEGER, \"name\" CHAR, \"body\" CHAR, \"links\" CHAR, \"comment\" CHAR);\n",
            "     INSERT INTO \"sqlite_sequence\" VALUES('Notes',1);",
            "     COMMIT;" };

    private String getTableName(Uri uri) {
        String table = null;
        switch (sUriMatcher.match(uri)) {
        case BIBLES:
            table = BIBLES_TABLE;
            break;
        case BOOKMARKS:
            table = BOOKMARKS_TABLE;
            break;
        case MARKERS:
            table = MARKERS_TABLE;
            break;
        case NOTES:
            table = NOTES_TABLE;
            break;
        case SERMONS:
            table = SERMONS_TABLE;
            break;
        case THESES:
            table = THESES_TABLE;
            break;
        }
        return table;
    }

    /**
     * Reads the whole "bible.info" asset into a buffer sized by available(), decodes it as UTF-8
     * and maps the JSON onto Bible with Gson. It returns null on an IOException.
     */
    private Bible readBibleModelFromAssets() {
        String json;
        try {
            InputStream is = getContext().getAssets().open("bible.info");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, Bible.class);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDbHelper.delete(getTableName(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sUriMatcher.match(uri)) {
        case BIBLES:
            type = BIBLES_TABLE;
            break;
        case BOOKMARKS:
            type = BOOKMARKS_TABLE;
            break;
        case MARKERS:
            type = MARKERS_TABLE;
            break;
        case NOTES:
            type = NOTES_TABLE;
            break;
        case SERMONS:
            type = SERMONS_TABLE;
            break;
        case THESES:
            type = THESES_TABLE;
            break;
        }
        // A matched URI gives a directory type, for example
        // "vnd.android.cursor.dir/vnd.<authority>.notes". An unmatched one gives null.
        return type == null ? null : ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + "." + type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        // On API 8 and later a row with an existing key is replaced. Earlier versions use the
        // helper's insert, which falls back to updating by _id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            id = mDbHelper.insertWithOnConflict(getTableName(uri), values);
        } else {
            id = mDbHelper.insert(getTableName(uri), values);
        }
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public boolean onCreate() {
        // These statics must be set before the matcher is built, because every addURI call uses
        // AUTHORITY.
        AUTHORITY = getContext().getString(R.string.bible_provider);
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, BIBLES_TABLE, BIBLES);
        sUriMatcher.addURI(AUTHORITY, BOOKMARKS_TABLE, BOOKMARKS);
        sUriMatcher.addURI(AUTHORITY, MARKERS_TABLE, MARKERS);
        sUriMatcher.addURI(AUTHORITY, NOTES_TABLE, NOTES);
        sUriMatcher.addURI(AUTHORITY, SERMONS_TABLE, SERMONS);
        sUriMatcher.addURI(AUTHORITY, THESES_TABLE, THESES);
        mDbHelper = new DataBaseHelper(getContext(), DB_NAME);
        // checkDataBase returns true only if the file opens read-only, so a missing or unreadable
        // file starts the schema creation below.
        if (!mDbHelper.checkDataBase()) {
            // First launch: create the user database schema and seed it with the bundled bible
            SQLiteDatabase db = SQLiteDatabase.openDatabase(mDbHelper.getDbPath()
                    + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
                    | SQLiteDatabase.CREATE_IF_NECESSARY);
            if (db != null) {
                db.beginTransaction();
                for (String construct : this.construct) {
                    db.execSQL(construct);
                }
                Bible bible = readBibleModelFromAssets();
                ContentValues cv = new ContentValues();
                // The seeded row keeps the id and version from the asset JSON. Its file column
                // holds the marker "copy_from_assets" instead of a path.
                cv.put("_id", bible.getId());
                cv.put("version", bible.getVersion());
                cv.put("name", bible.getName());
                cv.put("short_name", bible.getShortName());
                cv.put("url", bible.getUrl());
                cv.put("hash", bible.getHash());
                cv.put("image_url", bible.getImage());
                cv.put("file", "copy_from_assets");
                db.insert(BibleContentProvider.BIBLES_TABLE, null, cv);
                db.close();
            }
        }
        // Opens the connection the CRUD methods use. It must follow the creation block so that the
        // file exists.
        mDbHelper.openDataBase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Grouping and having are always null, so callers can filter, project and sort but not
        // group.
        return mDbHelper.selectData(getTableName(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return mDbHelper.update(getTableName(uri), values, selection,
                selectionArgs);
    }

}
