/*
 * Plain holder for one cache table row, filled field by field from a cursor's current row.
 */
package com.qs.outreach;

import android.database.Cursor;

import java.io.Serializable;

public class CacheStruct implements Serializable {
    private static final String TAG = "CacheStruct";

    static final String KEY_EVENTID = "eventId";
    static final String KEY_TYPE = "type";
    static final String KEY_DATECREATED = "datecreated";
    static final String KEY_DATA = "data";
    static final String KEY_COUNT = "count";
    Integer eventId;
    String type;
    String datecreated;
    Integer count;
    byte[] data;
    public CacheStruct() {

    }

    /**
     * Expects the cursor to be positioned on a row that contains all five columns, such as the
     * first row returned by CacheAdapter.retrieveCache.
     */
    public void decodeCursor(Cursor cursor) {
        this.eventId = cursor.getInt(cursor.getColumnIndex(KEY_EVENTID));
        this.type = cursor.getString(cursor.getColumnIndex(KEY_TYPE));
        this.datecreated = cursor.getString(cursor.getColumnIndex(KEY_DATECREATED));
        this.data = cursor.getBlob(cursor.getColumnIndex(KEY_DATA));
        this.count = cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
    }



}
