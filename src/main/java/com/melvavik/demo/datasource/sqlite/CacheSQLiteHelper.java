/*
 * Base SQLiteOpenHelper for the cache tables: every subclass opens the same database file and
 * version, and each one supplies its own table name, columns and CREATE statement. Several tables
 * share one file, and onCreate runs only when that file is first created. onOpen therefore looks
 * up the subclass's table in sqlite_master and creates it if it is absent. An upgrade drops and
 * recreates only the subclass's table, which discards its cached rows.
 */
package com.melvavik.demo.datasource.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

abstract class CacheSQLiteHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "cache.db";
    /**
     * Raising this makes each helper run onUpgrade the next time it opens the file.
     */
    public static final int DATABASE_VERSION = 2;

    public static final String COLUMN__ID = "_id";
    /**
     * Epoch seconds at or after which CacheDataSource.deleteExpiredRecords removes the row.
     */
    public static final String COLUMN__EXPIRE_TIME = "_expireTime";

    protected abstract String getTableName();

    protected abstract String[] getColumns();

    protected abstract String getCreateTableSql();


    public CacheSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        final String query = getCreateTableSql();
        Log.d(this.getClass().getSimpleName(), String.format("Creating SQLite table %s. Executing SQL query: %s", getTableName(), query));
        database.execSQL(query);
    }


    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        // The table name is bound as a parameter; an empty result means this helper's table does
        // not exist in the shared file yet.
        final Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{getTableName()});
        try {
            if (!cursor.moveToFirst()) {
                onCreate(database);
            }
        } finally {
            cursor.close();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase databse, int oldVersion, int newVersion) {
        final String query = "DROP TABLE IF EXISTS " + getTableName();
        Log.d(this.getClass().getSimpleName(), String.format("Deleting table %s. Executing SQL query: %s", getTableName(), query));
        databse.execSQL(query);
        onCreate(databse);
    }
}
