/*
 * Offers one static call per group operation: each creates a fresh GroupAdapter, opens it, runs
 * the matching adapter method and closes it before returning, so callers never hold the database
 * open. The static groupAdapter field is replaced by every call and is used only within that call.
 */
package com.qs.outreach;

import android.content.Context;

import java.util.List;

public class GroupData {

    static GroupAdapter groupAdapter;

    public static Boolean saveGroupName(Context context, String groupName) {
        Boolean success = false;

        groupAdapter = new GroupAdapter(context);
        groupAdapter.open();
        success = groupAdapter.saveGroupName(groupName);
        groupAdapter.close();

        return success;
    }

    /**
     * Returns the adapter's list, which is empty rather than null when there are no groups; the
     * initial null is always replaced.
     */
    public static List<GroupStruct> getAllGroups(Context context) {
        List<GroupStruct> groups = null;

        groupAdapter = new GroupAdapter(context);
        groupAdapter.open();
        groups = groupAdapter.getAllGroups();
        groupAdapter.close();

        return groups;
    }

    public static List<GroupStruct> getAllGroupsByCardId(Context context, Integer cardId) {
        List<GroupStruct> groups = null;

        groupAdapter = new GroupAdapter(context);
        groupAdapter.open();
        groups = groupAdapter.getAllGroupsByCardId(cardId);
        groupAdapter.close();

        return groups;
    }

    public static void updateConnectionGroupStatus(Context context, Integer cardId, GroupStruct struct, boolean status) {
        groupAdapter = new GroupAdapter(context);
        groupAdapter.open();
        groupAdapter.updateConnectionGroupStatus(cardId, struct, status);
        groupAdapter.close();
    }

    public static void deleteMainGroup(Context context, String id) {
        groupAdapter = new GroupAdapter(context);
        groupAdapter.open();
        groupAdapter.deleteMainGroup(id);
        groupAdapter.close();
    }
}
