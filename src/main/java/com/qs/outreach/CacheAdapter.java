/*
 * Stores cached blobs and counts in the cache table of the outreach SQLite database, keyed by
 * event id and a type string. open() sets the shared db handle and close() closes the helper's
 * database. getCache, getCacheCount and saveCache open and close on their own, while
 * retrieveCache, setCache and setCacheCount use db as it stands, so open() must be called first.
 * Each write deletes the existing row for the same event id and type before inserting, which keeps
 * one row per pair.
 */
package com.qs.outreach;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheAdapter {
    static final String KEY_EVENTID = "eventId";
    static final String KEY_TYPE = "type";
    static final String KEY_DATECREATED = "datecreated";
    static final String KEY_DATA = "data";
    static final String KEY_COUNT = "count";
    private static final String TAG = "CacheAdapter";

    static final String DATABASE_NAME = "outreach";
    static final String DATABASE_TABLE_CACHE = "cache";
    static final int DATABASE_VERSION = 1;

    /**
     * db stays null until open() runs, and close() does not reset it.
     */
    DatabaseHelper DBHelper;
    SQLiteDatabase db;
    final Context context;
    public CacheAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
    /**
     * Only opens the database by name and version; neither callback creates or alters any table.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    public CacheAdapter open() throws SQLException {
        // Opens or creates the database file; a failure surfaces to the caller as an SQLException.
        db = DBHelper.getWritableDatabase();
        return this;
    }
    public void close() {
        DBHelper.close();
    }


    public Cursor getCache(Integer eventId, String type) {
        // The event id is written into the SQL text, while type is bound as an argument.
        String SQL_QUERY = "SELECT data from " + DATABASE_TABLE_CACHE + " where eventId = " + eventId + " and type = ?";
        open();
        Cursor mCursor = db.rawQuery(SQL_QUERY, new String[]{String.valueOf(type)});
        // On a match, the cursor is moved to its first row and the helper is closed before the
        // cursor is returned. With no match, the cursor is closed and null is returned.
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            close();
            return mCursor;
        }
        mCursor.close();
        close();
        return null;
    }

    public Cursor getCacheCount(Integer eventId, String type) {
        // Follows the same flow as getCache but selects only the count column.
        String SQL_QUERY = "SELECT count from " + DATABASE_TABLE_CACHE + " where eventId = " + eventId + " and type = ?";
        open();
        Cursor mCursor = db.rawQuery(SQL_QUERY, new String[]{String.valueOf(type)});
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            close();
            return mCursor;
        }
        mCursor.close();
        close();
        return null;
    }


    public Cursor retrieveCache(Integer eventId, String type) {
        // Selects every column, which decodeCursor and the count lookup in CacheData rely on.
        String SQL_QUERY = "SELECT * from " + DATABASE_TABLE_CACHE + " where eventId = " + eventId + " and type = ?";
        Cursor mCursor = db.rawQuery(SQL_QUERY, new String[]{String.valueOf(type)});
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            return mCursor;
        }
        mCursor.close();
        return null;
    }

    public void setCache(Integer eventId, String type, byte[] data) {
        try {
            // Deleting first turns the insert into a replace; without it, repeated saves for one
            // event and type would pile up rows.
            Integer result = db.delete(DATABASE_TABLE_CACHE, KEY_EVENTID + " = " + eventId + " and " + KEY_TYPE + " = ?", new String[]{String.valueOf(type)});
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_EVENTID, eventId);
            initialValues.put(KEY_TYPE, type);
            // The creation time is formatted to the second in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            initialValues.put(KEY_DATECREATED, sdf.format(new Date()));
            // Only data is set, so the new row holds no count for this event and type.
            initialValues.put(KEY_DATA, data);
            db.insert(DATABASE_TABLE_CACHE, null, initialValues);
        } catch (SQLException e) {
            Log.d("QSERROR", e.getMessage());
        }


    }

    public void setCacheCount(Integer eventId, String type, Integer count) {
        try {
            Integer result = db.delete(DATABASE_TABLE_CACHE, KEY_EVENTID + " = " + eventId + " and " + KEY_TYPE + " = ?", new String[]{String.valueOf(type)});
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_EVENTID, eventId);
            initialValues.put(KEY_TYPE, type);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            initialValues.put(KEY_DATECREATED, sdf.format(new Date()));
            // Because the delete above removed the whole row, a count stored here replaces any
            // data blob saved earlier under the same event and type, and a later setCache likewise
            // drops the count.
            initialValues.put(KEY_COUNT, count);
            db.insert(DATABASE_TABLE_CACHE, null, initialValues);
        } catch (SQLException e) {
            Log.d("QSERROR", e.getMessage());
        }
    }

    public void saveCache(Integer eventId, String type, byte[] data) {
        try {
            // Unlike setCache, this opens and closes the database itself, so it can be called
            // without a prior open().
            open();
            Integer result = db.delete(DATABASE_TABLE_CACHE, KEY_EVENTID + " = " + eventId + " and " + KEY_TYPE + " = ?", new String[]{String.valueOf(type)});
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_EVENTID, eventId);
            initialValues.put(KEY_TYPE, type);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            initialValues.put(KEY_DATECREATED, sdf.format(new Date()));
            initialValues.put(KEY_DATA, data);
            db.insert(DATABASE_TABLE_CACHE, null, initialValues);
            close();
        } catch (SQLException e) {
            Log.d("QSERROR", e.getMessage());
        }
    }
}
