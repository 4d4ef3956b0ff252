/*
 * Reads Bible text from per-version SQLite databases and keeps installed versions and highlight
 * markers in a separate user database. The constructor registers itself as the shared instance and
 * opens the user database under helper key 0. On first run it creates that database's tables and
 * inserts the bundled Bible's metadata row. It then fills Library's version map and loads the book
 * and chapter index for the session's version. Helpers for version databases are created lazily in
 * getVersionInfo, keyed by version number. getBookSegments loads a chapter's segments and
 * footnotes into a BookTextView and reapplies stored markers; getNextChapter and getPrevChapter
 * move the session chapter and reload it.
 */
package com.melvavik.demo.modules.bible.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvavik.demo.models.Bible;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.Book;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.Chapter;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.modules.bible.objects.Verse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class DataBaseManager {

	/**
	 * Tag passed to Crashlytics when a requested version cannot be found.
	 */
	private final static String TAG = "Bible.DB.Manager";

	/**
	 * File name of the user database, which is always stored in mDbHelpers under key 0.
	 */
	private final static String userDbWithVersions = "userdata.sqlite";
	/**
	 * Set by the most recent constructor call, so getInstance returns null until a manager has
	 * been built.
	 */
	private static DataBaseManager mInstance = null;

	/**
	 * Used to read assets and to build helpers for version databases.
	 */
	private Activity mContext = null;
	/**
	 * Database helpers keyed by Bible version number, with key 0 reserved for the user database;
	 * version keys are added by getVersionInfo.
	 */
	private HashMap<Integer, DataBaseHelper> mDbHelpers = null;


	public static DataBaseManager getInstance() {
		return mInstance;
	}

	/**
	 * Run in order in a single transaction on first launch. Creating the AUTOINCREMENT Notes table
	 * makes SQLite create sqlite_sequence, so the INSERT that seeds the Notes counter must come
	 * after it.
	 */
	private String[] createStatements = new String[]{
			"CREATE TABLE \"Bibles\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"version\" INTEGER, \"name\" CHAR, \"short_name\" CHAR, \"url\" CHAR, \"hash\" CHAR, \"file\" CHAR,\"image_url\" CHAR);\n",
			"     CREATE TABLE \"Bookmarks\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"version\" INTEGER, \"book\" INTEGER, \"chapter\" INTEGER, \"verse\" INTEGER, \"text\" CHAR);\n",
			"     CREATE TABLE \"Markers\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"version\" INTEGER, \"book\" INTEGER, \"chapter\" INTEGER, \"verse\" INTEGER, \"color\" INTEGER);\n",
			"     CREATE TABLE \"Notes\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , \"text\" CHAR, \"create_date\" date DEFAULT CURRENT_DATE);\n",
			"     CREATE TABLE \"Sermons\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"title\" CHAR, \"date\" CHAR, \"author\" CHAR);\n",
			"     CREATE TABLE \"Theses\" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL , sermon_id INTEGER , theses_id INTEGER, \"name\" CHAR, \"body\" CHAR, \"links\" CHAR, \"comment\" CHAR);\n",
			"     INSERT INTO \"sqlite_sequence\" VALUES('Notes',1);",
			"     COMMIT;"
	};

	public DataBaseManager(Activity context) {
		mInstance = this;
		mContext = context;
		mDbHelpers = new HashMap<Integer, DataBaseHelper>(3);

		DataBaseHelper helper = new DataBaseHelper(context, userDbWithVersions);
		mDbHelpers.put(0, helper);

		// First launch: create the user database and register the bundled Bible
		if (!helper.checkDataBase()) {
			// CREATE_IF_NECESSARY creates the file when it is missing; NO_LOCALIZED_COLLATORS
			// opens it without setting up locale collation.
			SQLiteDatabase instance = SQLiteDatabase.openDatabase(
					helper.getDbPath() + userDbWithVersions, null,
					SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (instance != null) {
				instance.beginTransaction();

				for (String script : createStatements) {
					instance.execSQL(script);
				}

				// The file value "copy_from_assets" is the marker that getVersionInfo checks
				// before calling createDataBase for this version.
				Bible bible = readBibleModelFromAssets(context);
				ContentValues cv = new ContentValues();
				cv.put("_id", bible.getId());
				cv.put("version", bible.getVersion());
				cv.put("name", bible.getName());
				cv.put("short_name", bible.getShortName());
				cv.put("url", bible.getUrl());
				cv.put("hash", bible.getHash());
				cv.put("image_url", bible.getImage());
				cv.put("file", "copy_from_assets");
				instance.insert("Bibles", null, cv);

				// The script's closing COMMIT has already ended the transaction begun above.
				instance.close();
			}
		}
		// getVersionInfo looks the session version up in the map that getVersionList has just
		// rebuilt, so these two calls must stay in this order.
		getVersionList();
		getVersionInfo(BibleSessionStore.bibleVersion);
	}

	/**
	 * Reads the whole bible.info asset as UTF-8 JSON and maps it onto the Bible model with Gson;
	 * returns null when the asset cannot be opened or read.
	 */
	private Bible readBibleModelFromAssets(Context context) {
		String json;
		try {
			InputStream is = context.getAssets().open("bible.info");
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

	/**
	 * Applies the markers for the chapter currently held in BibleSessionStore.
	 */
	private void restoreSelection(BookTextView text) {
		restoreSelection(text,
				BibleSessionStore.bibleVersion,
				BibleSessionStore.bibleBook,
				BibleSessionStore.bibleChapter);
	}

	/**
	 * Each Markers row that matches version, book and chapter becomes a selectParagraph(_id,
	 * verse, color) call. This opens and closes the user database itself, so it can run while a
	 * version database is still open.
	 */
	private void restoreSelection(BookTextView text, int version, int book, int chapter) {
		Cursor select;
		DataBaseHelper db = mDbHelpers.get(0);
		db.openDataBase();

		select = db.selectData("Markers",
				new String[]{"_id", "verse", "color"},
				"version=? AND book=? AND chapter=?",
				new String[]{
						Integer.toString(version),
						Integer.toString(book),
						Integer.toString(chapter),
				},
				null, null, null);
		if (select.moveToFirst()) {
			do {
				text.selectParagraph(select.getInt(0), select.getInt(1), select.getInt(2));
			} while (select.moveToNext());
		}
		if (select != null && !select.isClosed())
			select.close();
		db.close();
	}

	/**
	 * Adds every Bibles row with the given version to Library's map, replacing any entry with the
	 * same version; when no row matches, the map is left unchanged.
	 */
	public void addVersionToList(int version) {
		Cursor select;
		DataBaseHelper db = mDbHelpers.get(0);
		db.openDataBase();

		select = db.selectData("Bibles", com.melvavik.demo.modules.bible.objects.Bible.projection,
				"version=?", new String[]{Integer.toString(version)},
				null, null, null);
		if (select.moveToFirst()) {
			do {
				com.melvavik.demo.modules.bible.objects.Bible bible = new com.melvavik.demo.modules.bible.objects.Bible(
						select.getInt(select.getColumnIndex("_id")),
						select.getString(select.getColumnIndex("name")));
				bible.version = select.getInt(select.getColumnIndex("version"));
				bible.short_name = select.getString(select.getColumnIndex("short_name"));
				bible.hash = select.getString(select.getColumnIndex("hash"));
				bible.file = select.getString(select.getColumnIndex("file"));
				bible.url = select.getString(select.getColumnIndex("url"));
				bible.image = select.getString(select.getColumnIndex("image_url"));
				Library.getInstance().versions.put(bible.version, bible);
			} while (select.moveToNext());
		}
		if (select != null && !select.isClosed())
			select.close();
		db.close();
	}


	/**
	 * Here book and chapter are list positions, not database ids. They are turned into Z_PK values
	 * through the loaded index; for example, book 0 and chapter 2 select the id of the first Book
	 * and of that book's third Chapter.
	 */
	public void getBookSegments(BookTextView text, int version, int book, int chapter) {
		Cursor cursor, select;
		com.melvavik.demo.modules.bible.objects.Bible bible = Library.getInstance().versions.get(version);
		if (bible == null) {
			addVersionToList(version);
			bible = Library.getInstance().versions.get(version);
		}

		// getVersionInfo appends books rather than replacing them, so it is only called while the
		// list is still empty; this avoids loading books twice.
		if (bible.books.size() == 0) {
			getVersionInfo(version);
		}

		DataBaseHelper db = mDbHelpers.get(version);
		db.openDataBase();

		// Ordering by ZNUMBER adds paragraphs in verse order, and Z_PK (column 3) is the key the
		// footnote query uses.
		cursor = db.selectData("ZCOVBIBLEBOOKSEGMENT",
				new String[]{"ZNUMBER", "ZTEXT", "ZISSTARTEDWITHNEWLINE", "Z_PK"},
				"ZBOOK=? AND ZCHAPTER=?",
				new String[]{
						Integer.toString(Library.getInstance().versions.get(version).books.get(book).id),
						Integer.toString(Library.getInstance().versions.get(version).books.get(book).chapters.get(chapter).id)
				},
				null, null, "ZNUMBER");

		if (cursor.moveToFirst()) {
			// The view is cleared only when at least one segment was found, so an empty chapter
			// leaves the previous text on screen.
			text.clearParagraph();
			do {
				// This overload passes ZNUMBER minus one together with the version, book and
				// chapter.
				Verse v = text.addParagraph(version, book, chapter, cursor.getInt(0) - 1, cursor.getString(1), cursor.getInt(2));
				// One footnote query runs per segment, ordered by ZNUMBER, and its results are
				// attached to the Verse that was just added.
				select = db.selectData("ZCOVBIBLEBOOKFOOTNOTE",
						new String[]{"ZWORD", "ZEXPLANATION"},
						"ZSEGMENT=?",
						new String[]{cursor.getString(3)}, null, null, "ZNUMBER");
				if (select.moveToFirst()) {
					do {
						v.addFootNote(select.getString(0), select.getString(1));
					} while (select.moveToNext());
				}
				if (select != null && !select.isClosed()) select.close();
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();

		// Markers are applied only after every paragraph exists, because selectParagraph refers to
		// paragraphs already in the view.
		restoreSelection(text, version, book, chapter);
		db.close();
		// Links are added last, once text and selections are in place.
		text.linkify();
	}

	/**
	 * Loads the chapter held in the session, using Library's current book and chapter ids
	 * directly. Unlike the other overload, it passes ZNUMBER unchanged and also restores the text
	 * size.
	 */
	public void getBookSegments(BookTextView text) {
		Cursor cursor, select;
		com.melvavik.demo.modules.bible.objects.Bible bible = Library.getInstance().versions.get(BibleSessionStore.bibleVersion);
		if (bible == null) {
			addVersionToList(BibleSessionStore.bibleVersion);
			if (Library.getInstance().versions.get(BibleSessionStore.bibleVersion) != null) {
				bible = Library.getInstance().versions.get(BibleSessionStore.bibleVersion);
			} else {
				// Logs the requested version and the map size when the version is still missing
				// after reloading it from the Bibles table.
				Crashlytics.log(1, TAG, String.format("try to get bible version %d while versions[] size=%d", BibleSessionStore.bibleVersion, Library.getInstance().versions.size()));
			}
		}

		if (bible.books.size() == 0) {
			getVersionInfo(BibleSessionStore.bibleVersion);
		}

		DataBaseHelper db = mDbHelpers.get(Library.getInstance().getCurrentVersionId());
		db.openDataBase();

		cursor = db.selectData("ZCOVBIBLEBOOKSEGMENT",
				new String[]{"ZNUMBER", "ZTEXT", "ZISSTARTEDWITHNEWLINE", "Z_PK"},
				"ZBOOK=? AND ZCHAPTER=?",
				new String[]{
						Integer.toString(Library.getInstance().getCurrentBookId()),
						Integer.toString(Library.getInstance().getCurrentChapterId())
				},
				null, null, "ZNUMBER");

		if (cursor.moveToFirst()) {
			text.clearParagraph();
			do {
				Verse v = text.addParagraph(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
				select = db.selectData("ZCOVBIBLEBOOKFOOTNOTE",
						new String[]{"ZWORD", "ZEXPLANATION"},
						"ZSEGMENT=?",
						new String[]{cursor.getString(3)}, null, null, "ZNUMBER");
				if (select.moveToFirst()) {
					do {
						v.addFootNote(select.getString(0), select.getString(1));
					} while (select.moveToNext());
				}
				if (select != null && !select.isClosed()) select.close();
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();

		restoreSelection(text);
		text.restoreTextSize();
		db.close();
		text.linkify();
	}

	/**
	 * Returns null until getVersionInfo has created a helper for the current version id.
	 */
	public DataBaseHelper getCurrentDatabase() {
		return mDbHelpers.get(Library.getInstance().getCurrentVersionId());
	}

	public void getNextChapter(BookTextView textView) {
		// The chapter is a zero-based index, so with 50 chapters it moves forward only while the
		// chapter is below 49. The verse is reset so that reading starts at the top.
		if (BibleSessionStore.bibleChapter + 1 < Library.getInstance().getCurrentChapterCount()) {
			BibleSessionStore.bibleChapter += 1;
			BibleSessionStore.bibleVerse = 0;
			getBookSegments(textView);
		}
	}

	public void getPrevChapter(BookTextView textView) {
		// Stays on chapter 0; there is no move back into the previous book.
		if (BibleSessionStore.bibleChapter > 0) {
			BibleSessionStore.bibleChapter -= 1;
			BibleSessionStore.bibleVerse = 0;
			getBookSegments(textView);
		}
	}

	/**
	 * Builds the book and chapter index of one version. The version must already be in Library's
	 * map.
	 */
	public void getVersionInfo(int version) {
		Cursor c;
		Cursor select;
		com.melvavik.demo.modules.bible.objects.Bible bible = Library.getInstance().versions.get(version);

		DataBaseHelper db = mDbHelpers.get(bible.version);
		if (db == null) {
			// The database file name is the last path segment of the version's url.
			String dbName = Uri.parse(Library.getInstance().versions.get(version).url).getLastPathSegment();
			db = new DataBaseHelper(mContext, dbName);
			mDbHelpers.put(bible.version, db);
			if ("copy_from_assets".equals(bible.file)) {
				try {
					// A RuntimeException from copying is printed and the method still goes on to
					// open the database.
					db.createDataBase(mContext);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		db.openDataBase();

		c = db.selectData("ZCOVBIBLEBOOK",
				new String[]{"Z_PK", "ZNUMBER", "ZNAME", "ZSHORTNAME", "ZTESTAMENT"},
				null, null, null, null, "ZNUMBER");


		// Runs one chapter query per book and one segment query per chapter, so the cost grows
		// with the total number of chapters.
		if (c.moveToFirst()) {
			do {
				Book boo = new Book(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getInt(4));
				bible.books.add(boo);

				select = db.selectData("ZCOVBIBLEBOOKCHAPTER",
						new String[]{"Z_PK", "ZNUMBER"},
						"ZBOOK=?", new String[]{Integer.toString(boo.id)},
						null, null, "ZNUMBER");

				if (select.moveToFirst()) {
					do {
						Cursor temp = db.selectData("ZCOVBIBLEBOOKSEGMENT", new String[]{"Z_PK"}, "ZCHAPTER=?", new String[]{select.getString(0)}, null, null, null);
						Chapter ch = new Chapter(select.getInt(0), select.getInt(1));
						// The verse count is the number of segment rows that belong to the
						// chapter.
						ch.verseCount = temp.getCount();
						boo.chapters.add(ch);
						if (temp != null && !temp.isClosed()) temp.close();
					} while (select.moveToNext());
				}
				if (select != null && !select.isClosed()) select.close();
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) c.close();
		Library.getInstance().versions.put(version, bible);
		db.close();
	}

	public void getVersionList() {
		Cursor select;
		// Clearing first drops any entries that were added earlier, including indexes already
		// loaded. Each row is keyed by its version column, so when two rows share a version, the
		// later row wins.
		Library.getInstance().versions.clear();

		DataBaseHelper db = mDbHelpers.get(0);
		db.openDataBase();

		select = db.selectData("Bibles", com.melvavik.demo.modules.bible.objects.Bible.projection, null, null, null, null, null);
		if (select.moveToFirst()) {
			do {
				com.melvavik.demo.modules.bible.objects.Bible bible = new com.melvavik.demo.modules.bible.objects.Bible(
						select.getInt(select.getColumnIndex("_id")),
						select.getString(select.getColumnIndex("name")));
				bible.version = select.getInt(select.getColumnIndex("version"));
				bible.short_name = select.getString(select.getColumnIndex("short_name"));
				bible.hash = select.getString(select.getColumnIndex("hash"));
				bible.file = select.getString(select.getColumnIndex("file"));
				bible.url = select.getString(select.getColumnIndex("url"));
				bible.image = select.getString(select.getColumnIndex("image_url"));
				Library.getInstance().versions.put(bible.version, bible);
			} while (select.moveToNext());
		}
		if (select != null && !select.isClosed()) select.close();
		db.close();
	}
}
