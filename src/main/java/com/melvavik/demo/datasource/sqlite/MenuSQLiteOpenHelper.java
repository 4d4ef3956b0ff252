/*
 * Defines the menu item cache table: one row per item, holding the type name, title, serialized
 * extras and two moveable flags stored as integers. getColumns leaves out _id and _expireTime, so
 * the data source reads only the item fields.
 */
package com.melvavik.demo.datasource.sqlite;

import android.content.Context;

import com.melvavik.demo.models.configuration.Menu;

public class MenuSQLiteOpenHelper extends CacheSQLiteHelper {
    /**
     * Named after Menu.Item's simple name, so the table is Item and onOpen checks for it under
     * that name.
     */
    public final static String TABLE_NAME = Menu.Item.class.getSimpleName();

    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_EXTRAS = "extras";
    public static final String COLUMN_MOVEABLE = "moveable";
    /**
     * Copy of the owning menu's flag, repeated on every item row.
     */
    public static final String COLUMN_MENU_MOVEABLE = "menuMoveable";

    private static final String[] columns = {
            COLUMN_TYPE,
            COLUMN_TITLE,
            COLUMN_EXTRAS,
            COLUMN_MOVEABLE,
            COLUMN_MENU_MOVEABLE
    };

    private static final String createSql =
            "CREATE TABLE " + TABLE_NAME + " ( " +
                    "    " + COLUMN__ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "    " + COLUMN__EXPIRE_TIME + " INTEGER, " +
                    "    " + COLUMN_TYPE + " TEXT, " +
                    "    " + COLUMN_TITLE + " TEXT, " +
                    "    " + COLUMN_EXTRAS + " TEXT, " +
                    "    " + COLUMN_MOVEABLE + " INTEGER, " +
                    "    " + COLUMN_MENU_MOVEABLE + " INTEGER " +
                    "); ";

    public MenuSQLiteOpenHelper(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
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
