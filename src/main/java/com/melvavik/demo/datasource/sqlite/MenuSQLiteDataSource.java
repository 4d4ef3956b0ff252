/*
 * Caches one Menu as one row per item in the Item table. There is no separate menu row, so the
 * menu's own moveable flag is copied into every row. saveMenu stamps all rows with one shared
 * expire time. getMenu purges expired rows, rebuilds the items in query order and takes the menu
 * flag from the first row. open() must come before either call.
 */
package com.melvavik.demo.datasource.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuSQLiteDataSource extends CacheDataSource {

    public MenuSQLiteDataSource(int cacheLifetime) {
        super(new MenuSQLiteOpenHelper(MidrangeApp.getInstance()));
        setCacheLifetime(cacheLifetime);
    }


    private long insertItem(Menu.Item item, Menu menu, long expireTime) {
        ContentValues values = new ContentValues();

        values.put(CacheSQLiteHelper.COLUMN__EXPIRE_TIME, expireTime);
        // The type is stored by name and rebuilt with ItemType.fromName, so each name must map
        // back to its type.
        values.put(MenuSQLiteOpenHelper.COLUMN_TYPE, item.getType().getName());
        values.put(MenuSQLiteOpenHelper.COLUMN_TITLE, item.getTitle());
        values.put(MenuSQLiteOpenHelper.COLUMN_EXTRAS, item.getExtrasAsString());
        // Booleans are stored as INTEGER 1 or 0 and read back with != 0.
        values.put(MenuSQLiteOpenHelper.COLUMN_MOVEABLE, item.isMoveable());
        values.put(MenuSQLiteOpenHelper.COLUMN_MENU_MOVEABLE, menu.isMoveable());
        return getDatabase().insert(getTableName(), null, values);
    }


    public Menu getMenu() {
        Menu menu = null;
        deleteExpiredRecords();
        // There is no ORDER BY, so item order is whatever order SQLite returns the rows in.
        Cursor cursor = getDatabase().query(getTableName(), getColumns(), null, null, null, null, null);

        // An empty table, whether never saved or fully expired, returns null rather than an empty
        // Menu.
        if (cursor.getCount() != 0) {
            menu = new Menu();
            List<Menu.Item> items = new ArrayList<Menu.Item>(cursor.getCount());

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Rows from one saveMenu call all carry the same menu flag, so the first row's
                // value is taken.
                if (cursor.getPosition() == 0) {
                    menu.setMoveable(cursor.getInt(cursor.getColumnIndexOrThrow(MenuSQLiteOpenHelper.COLUMN_MENU_MOVEABLE)) != 0);
                }

                ItemType type = ItemType.fromName(cursor.getString(cursor.getColumnIndexOrThrow(MenuSQLiteOpenHelper.COLUMN_TYPE)));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MenuSQLiteOpenHelper.COLUMN_TITLE));
                String extras = cursor.getString(cursor.getColumnIndexOrThrow(MenuSQLiteOpenHelper.COLUMN_EXTRAS));
                boolean moveable = cursor.getInt(cursor.getColumnIndexOrThrow(MenuSQLiteOpenHelper.COLUMN_MOVEABLE)) != 0;

                items.add(new Menu.Item(type, title, extras, moveable));
                cursor.moveToNext();
            }

            menu.setItems(items);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return menu;
    }


    public void saveMenu(Menu menu) {
        // One expire time for the whole batch, so all of a menu's items expire in the same purge.
        long timeNow = (System.currentTimeMillis() / 1000);
        long expireTime = timeNow + getCacheLifetime();
        for (Menu.Item item : menu.getItems()) {
            // Inserts add to any existing rows; items saved earlier stay until they expire.
            insertItem(item, menu, expireTime);
        }
    }

}
