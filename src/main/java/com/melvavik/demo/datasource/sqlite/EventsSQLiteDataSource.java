/*
 * Caches pages of events in the Event table and tags each row with its position in the full list,
 * so that a page can be read back by range. saveEvents writes items at positions skip, skip+1 and
 * so on, each with an expire time of now plus the cache lifetime. getEvents first purges expired
 * rows, then selects positions in [skip, skip+count) ordered by position. Dates are stored as
 * epoch seconds and turned back into milliseconds on read. open() must be called before either
 * method.
 */
package com.melvavik.demo.datasource.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.Event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsSQLiteDataSource extends CacheDataSource {

    public EventsSQLiteDataSource(int cacheLifetime) {
        super(new EventsSQLiteOpenHelper(MidrangeApp.getInstance()));
        setCacheLifetime(cacheLifetime);
    }


    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails; saveEvents ignores the result.
     */
    private long insertEvent(Event event, int index) {
        return getDatabase().insert(getTableName(), null, toContentValues(event, index));
    }


    private Event readEvent(Cursor cursor) {
        Event event = new Event();
        event.setId(cursor.getInt(cursor.getColumnIndexOrThrow(EventsSQLiteOpenHelper.COLUMN_ID)));
        event.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(EventsSQLiteOpenHelper.COLUMN_TITLE)));

        // Multiplying the stored seconds by 1000 restores milliseconds, but precision truncated on
        // save does not come back: 1500 ms is saved as 1 and read as 1000 ms.
        event.setStartDate(new Date(cursor.getLong(cursor.getColumnIndexOrThrow(EventsSQLiteOpenHelper.COLUMN_START_DATE)) * 1000));

        event.setEndDate(new Date(cursor.getLong(cursor.getColumnIndexOrThrow(EventsSQLiteOpenHelper.COLUMN_END_DATE)) * 1000));
        event.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(EventsSQLiteOpenHelper.COLUMN_ADDRESS)));
        event.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(EventsSQLiteOpenHelper.COLUMN_DESCRIPTION)));
        event.setImage(cursor.getString(cursor.getColumnIndexOrThrow(EventsSQLiteOpenHelper.COLUMN_IMAGE)));
        return event;
    }


    private ContentValues toContentValues(Event event, int index) {
        // Computed once per row, so rows in one batch can differ by a second in expiry.
        long expireTime = System.currentTimeMillis() / 1000 + getCacheLifetime();

        ContentValues values = new ContentValues();
        values.put(EventsSQLiteOpenHelper.COLUMN__EXPIRE_TIME, expireTime);
        values.put(EventsSQLiteOpenHelper.COLUMN__INDEX, index);
        values.put(EventsSQLiteOpenHelper.COLUMN_ID, event.getId());
        values.put(EventsSQLiteOpenHelper.COLUMN_TITLE, event.getTitle());
        // Integer division truncates to whole seconds; a null start or end date throws at this
        // point.
        values.put(EventsSQLiteOpenHelper.COLUMN_START_DATE, event.getStartDate().getTime() / 1000);
        values.put(EventsSQLiteOpenHelper.COLUMN_END_DATE, event.getEndDate().getTime() / 1000);
        values.put(EventsSQLiteOpenHelper.COLUMN_ADDRESS, event.getAddress());
        values.put(EventsSQLiteOpenHelper.COLUMN_DESCRIPTION, event.getDescription());
        values.put(EventsSQLiteOpenHelper.COLUMN_IMAGE, event.getImage());
        return values;
    }


    public List<Event> getEvents(int skip, int count) {
        deleteExpiredRecords();
        List<Event> result = null;

        try {
            // Half-open range: skip=20, count=10 gives index >= 20 AND index < 30, which is at
            // most ten rows at positions 20 to 29.
            String selection = String.format("%s >= ? AND %s < ?", EventsSQLiteOpenHelper.COLUMN__INDEX, EventsSQLiteOpenHelper.COLUMN__INDEX);
            String[] selectionArgs = new String[]{Integer.toString(skip), Integer.toString(skip + count)};
            // Ordering by position returns rows in the order saveEvents numbered them; if two
            // saves wrote the same position, both rows come back.
            Cursor cursor = getDatabase().query(getTableName(), getColumns(), selection, selectionArgs, null, null, EventsSQLiteOpenHelper.COLUMN__INDEX);
            result = new ArrayList<Event>(cursor.getCount());

            //noinspection ConstantConditions
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(readEvent(cursor));
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            // Any failure, including a call before open(), returns null rather than an empty list,
            // so callers must tell a failed read from an empty page.
            result = null;
        }

        return result;
    }


    /**
     * Positions continue from skip so that getEvents(skip, items.size()) finds these rows; earlier
     * rows at the same positions are not removed.
     */
    public void saveEvents(List<Event> items, int skip) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            insertEvent(items.get(i), skip + i);
        }
    }
}
