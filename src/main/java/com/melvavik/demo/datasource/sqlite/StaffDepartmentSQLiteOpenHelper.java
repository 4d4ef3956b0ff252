/*
 * Defines the department cache table: the shared _id and _expireTime columns plus the department's
 * id and title, with only id and title listed for queries.
 */
package com.melvavik.demo.datasource.sqlite;

import android.content.Context;

import com.melvavik.demo.models.staff.Department;

public class StaffDepartmentSQLiteOpenHelper extends CacheSQLiteHelper {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";

    /**
     * The table takes Department's simple name, which is also the name onOpen looks up.
     */
    private static final String tableName = Department.class.getSimpleName();

    private static final String[] columns = {
            COLUMN_ID,
            COLUMN_TITLE
    };

    private static final String createSql =
            "CREATE TABLE " + tableName + " ( " +
                    "    " + COLUMN__ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "    " + COLUMN__EXPIRE_TIME + " INTEGER, " +
                    "    " + COLUMN_ID + " INTEGER, " +
                    "    " + COLUMN_TITLE + " TEXT " +
                    "); ";

    public StaffDepartmentSQLiteOpenHelper(Context context) {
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
