/*
 * Shared base for the SQLite cache data sources: it holds a helper that supplies the table name
 * and columns, opens a writable database, and purges rows whose expire time in epoch seconds has
 * been reached. Subclasses must call open() before any query, because getDatabase() throws until
 * the field is set. Subclasses write each row's expire time as the current time plus
 * getCacheLifetime(), so the lifetime set here decides how long rows survive.
 */
package com.melvavik.demo.datasource.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Provides common SQLite operations, i.e. open, delete expired records, and close.
 */
abstract class CacheDataSource {

    /**
     * Null until open() assigns it; getDatabase() turns use before that into an
     * IllegalStateException.
     */
    private SQLiteDatabase database;
    private CacheSQLiteHelper helper;
    /**
     * Seconds that subclasses add to the current time when they stamp rows; with the default of 0
     * a row is removed by the next purge in the same or a later second.
     */
    private int cacheLifetime = 0;


    public CacheDataSource(CacheSQLiteHelper helper) {
        this.helper = helper;
    }


    protected SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("Call open() method before executing any database queries");
        }
        return database;
    }


    protected String getTableName() {
        return helper.getTableName();
    }


    protected String[] getColumns() {
        return helper.getColumns();
    }


    /**
     * Closes database.
     */
    public void close() {
        helper.close();
    }


    /**
     * Removes records whose expire time has passed.
     */
    protected void deleteExpiredRecords() {
        // Whole seconds, to match the expire times subclasses store. For example, 1700000000123 ms
        // becomes 1700000000, and a row with that expire time is deleted because the test is <=.
        long currentTime = System.currentTimeMillis() / 1000;
        String query = String.format("DELETE FROM %s WHERE %s <= %d", getTableName(), CacheSQLiteHelper.COLUMN__EXPIRE_TIME, currentTime);
        Log.d(this.getClass().getSimpleName(), "Deleting expired records. Executing SQL query: " + query);
        try {
            // Reads the field directly instead of through getDatabase(), and any exception thrown
            // here is swallowed, so the caller's read goes on against the unpurged table.
            database.execSQL(query);
        } catch (Exception e) {

        }
    }


    /**
     * Returns cache lifetime in seconds.
     */
    public int getCacheLifetime() {
        return cacheLifetime;
    }


    /**
     * Opens database.
     */
    public void open() {
        database = helper.getWritableDatabase();
    }


    /**
     * Defines cache lifetime in seconds.
     */
    public void setCacheLifetime(int lifetime) {
        cacheLifetime = lifetime;
    }
}
