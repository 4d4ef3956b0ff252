/*
 * Owns one SQLite file kept at /data/data/<package>/databases/<name> and the single read-write
 * connection that the provider's CRUD calls go through. The constructor creates that directory and
 * moves in a copy left on external storage if there is no internal file yet. checkDataBase tests
 * whether the file opens, and createDataBase can build it by joining asset parts. openDataBase
 * must run before delete, insert, update, exec or selectData, because they all use the connection
 * it stores. The SQLiteOpenHelper callbacks are empty, since the file is opened directly and not
 * through that helper's versioning.
 */
package com.melvavik.demo.modules.bible.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    private static final int DB_VER = 1;

    private static final String DB_SUFFIX = "/databases/";

    private static final String APP_DATA = "/data/data/";

    private static final String EXT_APP_DATA = "/Android/data/";

    /**
     * Directory path ending in "/", so the file path is simply mDbPath + mDbName.
     */
    private String mDbPath;

    private String mDbName;

    private final Context mContext;

    /**
     * Null until openDataBase runs. The query and write methods dereference it.
     */
    private SQLiteDatabase mDatabase;

    public DataBaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DB_VER);
        mContext = context;
        mDbName = databaseName;
        // Keep the database in the internal app data dir
        // The path is built by hand as /data/data/<package>/databases/.
        File dir = new File(APP_DATA + mContext.getPackageName() + DB_SUFFIX);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mDbPath = dir.getAbsolutePath() + "/";
        moveFromExternalStorage();
    }

    /**
     * It returns early in three cases: external storage is neither mounted nor mounted read-only,
     * the internal file already exists, or no file sits at
     * <external>/Android/data/<package>/databases/<name>. It copies in 1 KB chunks.
     */
    private void moveFromExternalStorage() {
        String state = Environment.getExternalStorageState();
        boolean writable = Environment.MEDIA_MOUNTED.equals(state);
        if (!writable && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return;
        }
        File target = new File(mDbPath + mDbName);
        if (target.exists()) {
            return;
        }
        File source = new File(
                android.os.Environment.getExternalStorageDirectory(),
                EXT_APP_DATA + mContext.getPackageName() + DB_SUFFIX
                        + mDbName);
        if (!source.isFile()) {
            return;
        }
        try {
            InputStream in = new java.io.FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't move database " + mDbName + " to internal storage");
            // Removes the partial copy so that a later checkDataBase does not find a truncated
            // file.
            target.delete();
            return;
        }
        // On a read-only mount the source cannot be removed, so it stays and is skipped next time
        // because the target now exists.
        if (writable) {
            source.delete();
        }
    }

    /**
     * If any asset name starts with the database name, that prefix is used. Otherwise every asset
     * starting with "bible" except "bible.info" is taken. Matching files are appended in
     * lexicographic order, so "x.1" and "x.2" join in that order, but "x.10" would come before
     * "x.2".
     */
    private void copyDataBase() throws IOException {
        String outFileName = mDbPath + mDbName;
        OutputStream myOutput = new FileOutputStream(outFileName);
        try {
            byte[] buffer = new byte[1024];
            int length;
            boolean isUserDb = false;
            String[] allfiles = mContext.getAssets().list("");
            Arrays.sort(allfiles);
            for (String f : allfiles) {
                if (f.startsWith(mDbName)) {
                    isUserDb = true;
                    break;
                }
            }
            // Concatenate all matching asset parts (sorted) into the target database file
            String fileStartsWith = isUserDb ? mDbName : "bible";
            for (String bible : allfiles) {
                if ((bible.startsWith(fileStartsWith) && !bible.equals("bible.info"))) {
                    InputStream myInput = mContext.getAssets().open(bible);
                    try {
                        length = myInput.read(buffer);
                        while (length > 0) {
                            myOutput.write(buffer, 0, length);
                            length = myInput.read(buffer);
                        }
                    } finally {
                        myInput.close();
                    }
                }
            }
            myOutput.flush();
        } finally {
            myOutput.close();
        }
        System.gc();
    }

    /**
     * The read-only handle is only a probe and is closed at once. An SQLiteException, such as a
     * missing file, counts as not existing.
     */
    public boolean checkDataBase() {
        SQLiteDatabase checkDb = null;
        try {
            String checkDbPath = mDbPath + mDbName;
            checkDb = SQLiteDatabase.openDatabase(checkDbPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.i(TAG, "Can't open database " + mDbName
                    + ". Is it first launch?");
        }
        if (checkDb != null) {
            checkDb.close();
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        if (mDatabase != null) {
            mDatabase.close();
        }
        super.close();
    }

    /**
     * Copy failures are logged and the partial file is removed.
     */
    public void createDataBase(Context context) {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            try {
                Log.i(TAG, "Copying " + mDbName + " from assets to writable storage");
                copyDataBase();
            } catch (IOException e) {
                Log.e(TAG, "Input-output error occurred. Possibly no space left on device!");
                new File(mDbPath + mDbName).delete();
            }
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    public void exec(String sql) {
        mDatabase.execSQL(sql);
    }

    public String getDbPath() {
        return mDbPath;
    }

    /**
     * On API levels before 8: insertOrThrow fails on a duplicate _id, and the row with that _id is
     * then updated, so the values must contain _id for the fallback to hit a row.
     */
    public long insert(String table, ContentValues values) {
        long id;
        try {
            id = mDatabase.insertOrThrow(table, null, values);
        } catch (SQLException e) {
            id = mDatabase.update(table, values, "_id=?",
                    new String[] { values.getAsString("_id") });
        }
        return id;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public long insertWithOnConflict(String table, ContentValues values) {
        return mDatabase.insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The flags omit OPEN_READONLY and CREATE_IF_NECESSARY, so the file opens read-write and must
     * already exist. NO_LOCALIZED_COLLATORS skips the locale metadata setup.
     */
    public void openDataBase() {
        String myPath = mDbPath + mDbName;
        mDatabase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Runs raw SQL with no bind arguments, so any values must already be in the string.
     */
    public Cursor selectData(String sql) {
        return mDatabase.rawQuery(sql, null);
    }

    public Cursor selectData(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

    /**
     * The limit is passed as text, such as "10" or "20,10" for an offset.
     */
    public Cursor selectData(boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {

        return mDatabase.query(distinct, table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
    }

    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

}
