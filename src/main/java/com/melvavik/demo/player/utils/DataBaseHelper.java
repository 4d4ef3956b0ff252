package com.melvavik.demo.player.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The player database behind PlayerContentProvider: the Sermons a bookmark or download refers to
 * (keyed by the audio link's hash), the Bookmarks and the Downloads.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final int DB_VER = 1;

	public DataBaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, DB_VER);
	}

	/**
	 * Opens (and on first use creates) the database; a failure is only logged.
	 */
	public void createDataBase() {
		try {
			getWritableDatabase();
		} catch (Exception e) {
			Log.e("PlayerDB", "Can't create database", e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Sermons (_id INTEGER PRIMARY KEY, Title TEXT, Summary TEXT, Author TEXT,"
				+ " Audio_link TEXT, Video_link TEXT, Image_link TEXT, Duration INTEGER, Published TEXT,"
				+ " Price INTEGER, Album_title TEXT, audioId INTEGER, videoId INTEGER)");
		db.execSQL("CREATE TABLE Bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, Time INTEGER,"
				+ " Sermon_ID INTEGER, Added TEXT, Note TEXT)");
		db.execSQL("CREATE TABLE Downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, Sermon_ID INTEGER UNIQUE,"
				+ " State INTEGER, Added TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
