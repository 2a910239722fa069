/*
 * Caches member records in the SQLite database "outreach", table memberData, one blob per
 * membership id stamped with the time it was saved. open() must be called before getMember or
 * saveMember, since both use the db handle it sets, and close() releases the helper afterwards.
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

public class MemberAdapter {
    static final String KEY_membershipID = "membershipId";
    static final String KEY_dateAdded = "dateAdded";
    static final String KEY_DATA = "data";

    static final String DATABASE_TABLE_CACHE = "memberData";

    static final String DATABASE_NAME = "outreach";
    static final int DATABASE_VERSION = 1;

    final Context context;

    DatabaseHelper DBHelper;
    SQLiteDatabase db;

    public MemberAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(this.context);
    }

    public MemberAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    /**
     * Returns a cursor already on its first row, with the data and dateAdded columns, which the
     * caller must close; with no matching row the cursor is closed here and null is returned.
     */
    public Cursor getMember (Integer membershipId) {
        String sql = "SELECT " + KEY_DATA + ", " + KEY_dateAdded +
                " from " + DATABASE_TABLE_CACHE + " where " + KEY_membershipID +
                " = " + membershipId;

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }
        cursor.close();

        return null;
    }

    public void saveMember(Integer membershipId, byte[] data) {
        try {
            // First delete the existing member cache with the same ID in order to overwrite it later
            Integer delete = db.delete(DATABASE_TABLE_CACHE, KEY_membershipID +
                    " = " + membershipId, null);

            // Store the member data together with the time it was cached
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_membershipID, membershipId);
            // Local time in 24-hour form, year first, down to seconds.
            initialValues.put(KEY_dateAdded, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            initialValues.put(KEY_DATA, data);
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // so that case reaches neither the catch nor the caller.
            db.insert(DATABASE_TABLE_CACHE, null, initialValues);
        } catch (SQLException sqe) {
            Log.d("QSERROR", sqe.getMessage());
        }
    }

    /**
     * Opens the "outreach" database at version 1 through SQLiteOpenHelper.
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
            // Skip
        }
    }
}
