/*
 * Reads and writes named groups, and the links between groups and cards, in the local "outreach"
 * SQLite database. A caller builds it with a Context, calls open to put a writable database in db,
 * runs any of the query or update methods, then calls close; every method uses db, so open must
 * come first. The groups table holds one row per group name with a generated UUID id, and
 * connectionGroups holds rows linking a group id to a card id.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class GroupAdapter {

    final Context context;
    DatabaseHelper DBHelper;
    SQLiteDatabase db;
    private static final String TAG = "GroupAdapter";
    static final String DATABASE_NAME = "outreach";
    static final String DATABASE_TABLE_GROUPS = "groups";
    static final String DATABASE_TABLE_CONNECTIONGROUPS = "connectionGroups";
    static final String KEY_GROUPS_id = "id";
    static final String KEY_GROUPS_groupName = "groupName";
    static final String KEY_GROUPS_dateCreated = "dateCreated";
    static final String KEY_CONNECTIONGROUPS_id = "groupId";
    static final String KEY_CONNECTIONGROUPS_dateCreated = "dateCreated";
    static final String KEY_CONNECTIONGROUPS_groupName = "groupName";
    static final String KEY_CONNECTIONGROUPS_cardId = "cardId";
    static final int DATABASE_VERSION = 1;

    public GroupAdapter(Context context) {
        this.context = context;
        DBHelper = new DatabaseHelper(this.context);
    }

    public GroupAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    /**
     * onCreate and onUpgrade do nothing, so this helper creates and migrates no tables; every
     * query here needs groups and connectionGroups to exist in the file already.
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

    /**
     * COUNT(*) always returns one row, read back as a string; any value other than "0" counts as a
     * match, e.g. "2" when two groups share the name. The name is bound as a query parameter.
     */
    private Boolean doesGroupNameExist(String groupName) {
        Boolean exists = false;
        String query = "SELECT COUNT(*) from " + DATABASE_TABLE_GROUPS +
                " where " + KEY_GROUPS_groupName + " = ?";

        Cursor c = db.rawQuery(query, new String[]{groupName});

        boolean mvstatus = c.moveToFirst();
        if (mvstatus) {
            if (c.getString(0).equals("0")) {
                exists = false;
            } else {
                exists = true;
            }
        } else {
            exists = false;
        }
        c.close();

        return exists;
    }

    /**
     * Returns false without writing when the name already exists; otherwise it inserts the name,
     * the current time as "yyyy-MM-dd HH:mm:ss" text and a random UUID as id, and returns true.
     */
    public Boolean saveGroupName(String groupName) {
        Boolean success = false;

        if (doesGroupNameExist(groupName)) {
            success = false;
            return success;
        }

        try {
            ContentValues cv = new ContentValues();
            cv.put(KEY_GROUPS_groupName, groupName);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            String strDate = sdf.format(now);
            cv.put(KEY_GROUPS_dateCreated, strDate);
            String uniqueID = UUID.randomUUID().toString();
            cv.put(KEY_GROUPS_id, uniqueID);

            db.insert(DATABASE_TABLE_GROUPS, null, cv);
            success = true;
        } catch (SQLException e) {
            Log.d("QSERROR", e.getMessage());

        }

        return success;
    }

    public List<GroupStruct> getAllGroups() {
        List<GroupStruct> groups = new ArrayList<>();

        // Selects each group plus a subquery count, named found, that pairs the id column with
        // groupId in connectionGroups; GroupStruct.decodeCursor reads found into count. Rows come
        // back sorted by group name.
        String sql = "SELECT *, (select COUNT(*) from " + DATABASE_TABLE_CONNECTIONGROUPS +
                " where " + KEY_GROUPS_id + " = " + KEY_CONNECTIONGROUPS_id +
                ") as found from " + DATABASE_TABLE_GROUPS + " order by " + KEY_GROUPS_groupName;
        Cursor c = db.rawQuery(sql, null);


        // Walks from the first row until past the last; on an empty result moveToFirst fails,
        // isAfterLast is already true and an empty list is returned.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            GroupStruct tmpStruct = new GroupStruct();
            tmpStruct.decodeCursor(c);
            Log.i(TAG, tmpStruct.groupName);
            groups.add(tmpStruct);
        }
        c.close();

        return groups;
    }

    public List<GroupStruct> getAllGroupsByCardId(Integer cardId) {
        List<GroupStruct> groups = new ArrayList<>();

        // Same listing as getAllGroups, but found only counts links to the given cardId, so a
        // group the card is not in still appears, with 0.
        String sql = "SELECT *, (select COUNT(*) from " + DATABASE_TABLE_CONNECTIONGROUPS +
                " where " + KEY_GROUPS_id + " = " + KEY_CONNECTIONGROUPS_id + " and " + KEY_CONNECTIONGROUPS_cardId + " = " + cardId +
                ") as found from " + DATABASE_TABLE_GROUPS + " order by " + KEY_GROUPS_groupName;
        Cursor c = db.rawQuery(sql, null);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            GroupStruct tmpStruct = new GroupStruct();
            tmpStruct.decodeCursor(c);
            Log.i(TAG, tmpStruct.groupName);
            groups.add(tmpStruct);
        }
        c.close();

        return groups;
    }

    /**
     * When status is true it inserts one link row with the group id, group name, current time and
     * cardId, without first looking for an existing link, so repeated calls can add more than one
     * row. When status is false it deletes every link row for this card and group.
     */
    public void updateConnectionGroupStatus(Integer cardId, GroupStruct struct, Boolean status) {
        if (status) {
            // add to the connection group table
            try {
                ContentValues cv;
                cv = new ContentValues();
                cv.put(KEY_CONNECTIONGROUPS_id, struct.id);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                String strDate = sdf.format(now);
                cv.put(KEY_CONNECTIONGROUPS_dateCreated, strDate);
                cv.put(KEY_CONNECTIONGROUPS_groupName, struct.groupName);
                cv.put(KEY_CONNECTIONGROUPS_cardId, cardId);

                db.insert(DATABASE_TABLE_CONNECTIONGROUPS, null, cv);

            } catch (SQLException e) {
            }
        } else {
            db.delete(DATABASE_TABLE_CONNECTIONGROUPS,
                    KEY_CONNECTIONGROUPS_cardId + " = " + cardId + " and " +
                            KEY_CONNECTIONGROUPS_id + " = ?", new String[]{String.valueOf(struct.id)});
        }

    }

    /**
     * Removes the group row and then every link row that points at its id, so no card stays linked
     * to a deleted group.
     */
    public void deleteMainGroup(String id) {
        try {
            db.delete(DATABASE_TABLE_GROUPS,
                    KEY_GROUPS_id + " = ?", new String[]{String.valueOf(id)});

            db.delete(DATABASE_TABLE_CONNECTIONGROUPS,
                    KEY_CONNECTIONGROUPS_id + " = ?", new String[]{String.valueOf(id)});

        } catch (SQLException e) {
        }

    }
}
