/*
 * Caches staff departments as rows holding an id and a title, each stamped at insert time with an
 * expire time of now plus the cache lifetime. getDepartments purges expired rows and returns every
 * row that remains. Saving only appends, so saving the same department twice leaves two rows until
 * they expire. open() must be called first.
 */
package com.melvavik.demo.datasource.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.staff.Department;

import java.util.ArrayList;
import java.util.List;

public class StaffDepartmentSQLiteDataSource extends CacheDataSource {

    public StaffDepartmentSQLiteDataSource(int cacheLifetime) {
        super(new StaffDepartmentSQLiteOpenHelper(MidrangeApp.getInstance()));
        setCacheLifetime(cacheLifetime);
    }


    private ContentValues toContentValues(Department department) {
        // Computed per insert: a lifetime of 3600 at time T gives an expire time of T+3600
        // seconds.
        long expireTime = System.currentTimeMillis() / 1000 + getCacheLifetime();

        ContentValues values = new ContentValues();
        values.put(CacheSQLiteHelper.COLUMN__EXPIRE_TIME, expireTime);
        values.put(StaffDepartmentSQLiteOpenHelper.COLUMN_ID, department.getId());
        values.put(StaffDepartmentSQLiteOpenHelper.COLUMN_TITLE, department.getTitle());
        return values;
    }


    private Department readDepartment(Cursor cursor) {
        Department department = new Department();
        department.setId(cursor.getInt(cursor.getColumnIndexOrThrow(StaffDepartmentSQLiteOpenHelper.COLUMN_ID)));
        department.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(StaffDepartmentSQLiteOpenHelper.COLUMN_TITLE)));
        return department;
    }


    public List<Department> getDepartments() {
        deleteExpiredRecords();

        Cursor cursor = getDatabase().query(getTableName(), getColumns(), null, null, null, null, null);
        // Unlike EventsSQLiteDataSource.getEvents, errors propagate to the caller, and an empty
        // table yields an empty list rather than null.
        List<Department> result = new ArrayList<Department>(cursor.getCount());

        //noinspection ConstantConditions
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(readDepartment(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }


    public long saveDepartment(Department item) {
        // Returns the row id from SQLiteDatabase.insert, or -1 on failure.
        return getDatabase().insert(getTableName(), null, toContentValues(item));
    }


    public void saveDepartments(List<Department> items) {
        for (Department item : items) {
            saveDepartment(item);
        }
    }
}
