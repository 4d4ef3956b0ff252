/*
 * Defines the Event cache table: it has the shared _id and _expireTime columns, a list-position
 * column used for paging, and one column per event field. getColumns lists only the event fields,
 * which are the ones EventsSQLiteDataSource.readEvent reads. The position and expiry columns serve
 * only for selection, ordering and purging.
 */
package com.melvavik.demo.datasource.sqlite;

import android.content.Context;

import com.melvavik.demo.models.Event;

public class EventsSQLiteOpenHelper extends CacheSQLiteHelper {

    /**
     * The quotes are part of the constant, so the keyword index can be used as-is in the CREATE
     * statement, in selection strings and as a ContentValues key.
     */
    public static final String COLUMN__INDEX = "\"index\"";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_START_DATE = "startDate";
    public static final String COLUMN_END_DATE = "endDate";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_DESCRIPTION = "desctiption";
    public static final String COLUMN_IMAGE = "image";


    /**
     * The table takes the model class's simple name, and onOpen looks up the same name when
     * checking that the table exists.
     */
    private static final String tableName = Event.class.getSimpleName();

    private static final String[] columns = {
            COLUMN_ID,
            COLUMN_TITLE,
            COLUMN_START_DATE,
            COLUMN_END_DATE,
            COLUMN_ADDRESS,
            COLUMN_DESCRIPTION,
            COLUMN_IMAGE
    };


    private static final String createSql =
            "CREATE TABLE " + tableName + " ( " +
            "    " + COLUMN__ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "    " + COLUMN__EXPIRE_TIME + " INTEGER, " +
            "    " + COLUMN__INDEX + " INTEGER, " +
            "    " + COLUMN_ID + " INTEGER, " +
            "    " + COLUMN_TITLE + " TEXT, " +
            "    " + COLUMN_START_DATE + " TEXT, " +
            "    " + COLUMN_END_DATE + " TEXT, " +
            "    " + COLUMN_ADDRESS + " TEXT, " +
            "    " + COLUMN_DESCRIPTION + " TEXT, " +
            "    " + COLUMN_IMAGE + " TEXT " +
            "); ";


    public EventsSQLiteOpenHelper(Context context) {
        super(context);
    }


    @Override
    protected String getTableName() {
        return tableName;
    }


    @Override
    protected String[] getColumns() {
        return columns;
    }


    @Override
    protected String getCreateTableSql() {
        return createSql;
    }
}
