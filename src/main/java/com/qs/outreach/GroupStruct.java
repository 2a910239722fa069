/*
 * Holds one group row as read from a cursor built by GroupAdapter, including the computed found
 * count.
 */
package com.qs.outreach;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupStruct {

    static final String KEY_GROUPS_id = "id";
    static final String KEY_GROUPS_groupName = "groupName";
    static final String KEY_GROUPS_dateCreated = "dateCreated";
    static final String KEY_GROUPS_found = "found";

    String id;
    String groupName;
    Date dateCreated;
    Integer count;

    /**
     * Reads columns by name, so the cursor must hold found as well as the table columns; count
     * comes from parsing found's text, and a dateCreated that does not match "yyyy-MM-dd HH:mm:ss"
     * leaves dateCreated null.
     */
    public void decodeCursor(Cursor c) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        this.id = c.getString(c.getColumnIndex(KEY_GROUPS_id));
        this.groupName = c.getString(c.getColumnIndex(KEY_GROUPS_groupName));
        this.count = Integer.valueOf(c.getString(c.getColumnIndex(KEY_GROUPS_found)));

        try {
            this.dateCreated = sdf.parse(c.getString(c.getColumnIndex(KEY_GROUPS_dateCreated)));
        } catch (ParseException e) {
        }
    }
}
