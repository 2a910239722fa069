/*
 * Static helpers that each create a fresh CacheAdapter, open it, read or write one cache row
 * through it, and close it again.
 */
package com.qs.outreach;

import android.content.Context;
import android.database.Cursor;

public class CacheData {
    private static final String TAG = "CacheData";
    /**
     * Overwritten by every call, so it only ever refers to the adapter of the most recent call.
     */
    static CacheAdapter cAdapter;

    /**
     * Returns null when no row exists for the event and type; otherwise returns a CacheStruct
     * copied from every column of the first row.
     */
    public static CacheStruct getCache(Context context, Integer eventId, String type) {
        CacheStruct result = new CacheStruct();
        cAdapter = new CacheAdapter(context);
        cAdapter.open();
        Cursor cursor = cAdapter.retrieveCache(eventId, type);
        if (cursor != null) {
            result.decodeCursor(cursor);
            cursor.close();
        } else {
            cAdapter.close();
            return null;
        }
        cAdapter.close();
        return result;
    }

    /**
     * Returns 0 both when no row exists and when the stored count is 0, so callers cannot tell the
     * two apart.
     */
    public static Integer getCacheCount(Context context, Integer eventId, String type) {
        CacheStruct result = new CacheStruct();
        Integer count = 0;
        cAdapter = new CacheAdapter(context);
        cAdapter.open();
        Cursor cursor = cAdapter.retrieveCache(eventId, type);
        if (cursor != null) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.close();

        } else {
            cAdapter.close();
            return 0;
        }
        cAdapter.close();
        return count;
    }


    public static void saveCache (Context context, Integer eventId, String type, byte[] data) {
        cAdapter = new CacheAdapter(context);
        cAdapter.open();
        cAdapter.setCache(eventId, type, data);
        cAdapter.close();
    }
    public static void saveCacheCount(Context context, Integer eventId, String type, Integer count) {
        cAdapter = new CacheAdapter(context);
        cAdapter.open();
        cAdapter.setCacheCount (eventId, type, count);
        cAdapter.close();
    }
}
