/*
 * Static gateway to stored connections. Each static method creates a new ConnectionAdapter in the
 * shared cAdapter field, opens it, makes one adapter call and closes it before returning. Single
 * reads decode a Cursor into a ConnectionStruct. List reads walk the cursor from the first row to
 * after the last and build one struct per row. Writes pass an id together with the event id.
 */
package com.qs.outreach;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConnectionData {

    /**
     * Reassigned by each method, so it only holds the adapter of the latest call.
     */
    static ConnectionAdapter cAdapter;

    private static final String TAG = "ConnectionData";


    public ConnectionData() {
    }


    /**
     * Returns the adapter's answer for this card and event pair.
     */
    public static Boolean doesCardIdExist(Context context, Integer cardId, Integer currentEventId) {
        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        Boolean exists = cAdapter.doesCardIdExist(cardId, currentEventId);

        cAdapter.close();

        return exists;
    }


    /**
     * The save flag is passed through to the adapter unchanged.
     */
    public static void saveConnection(Context context, ConnectionStruct connection, Integer currentEventId, Boolean save) {
        // Save person to database

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.saveConnection(connection, currentEventId, save);

        cAdapter.close();
    }


    /**
     * Stores only a card id for the event through the adapter's manual-connection save.
     */
    public static void saveCardId(Context context, Integer cardId, Integer currentEventId, Boolean save) {
        // Save person to database

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.saveManualConnection(cardId, currentEventId, save);

        cAdapter.close();
    }


    /**
     * Returns the count as the String the adapter gives, filtered by standFilter.
     */
    public static String countConnections(Context context, Integer currentEventId, String standFilter) {
        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        String count = cAdapter.countConnections(currentEventId, standFilter);

        cAdapter.close();

        return count;
    }

    public static Integer countUploadableConnections(Context context, Integer eventId) {
        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        Integer count = cAdapter.countUploadableConnections(eventId);

        cAdapter.close();

        return count;
    }

    public static Integer countUploadedConnections(Context context, Integer eventId) {
        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        Integer count = cAdapter.countUploadedConnections(eventId);

        cAdapter.close();

        return count;
    }

    /**
     * Returns the decoded record when the adapter gives a non-null cursor and null otherwise; in
     * both paths the adapter is closed, and the cursor is closed before the adapter. markViewed is
     * passed to the adapter unchanged.
     */
    public static ConnectionStruct getConnection(Context context, Integer cardId, Integer currentEventId, Boolean markViewed) {
        ConnectionStruct connection = null;
        connection = new ConnectionStruct();


        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        Cursor cursor = cAdapter.getConnection(cardId, currentEventId, markViewed);

        if (cursor != null) {
            connection.decodeCursor(cursor);
            cursor.close();
            cAdapter.close();
            return connection;
        }

        cAdapter.close();


        return null;
    }


    // ==================================================================
    // Update ConnectionStruct - Stand, Seminar, Thumb, Notes,

    public static void updateStand(Context context, Integer ConnectionId, Integer currentEventId, Boolean value) {
        ConnectionStruct connection = null;

        connection = new ConnectionStruct();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        // Each update method sends one field for the id and event pair straight to the adapter.
        cAdapter.updateStand(ConnectionId, currentEventId, value);

        cAdapter.close();
    }


    public static void updateSeminar(Context context, Integer ConnectionId, Integer currentEventId, Boolean value) {
        ConnectionStruct connection = null;

        connection = new ConnectionStruct();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.updateSeminar(ConnectionId, currentEventId, value);

        cAdapter.close();
    }


    public static void updateThumb(Context context, Integer ConnectionId, Integer currentEventId, String value) {
        ConnectionStruct connection = null;

        connection = new ConnectionStruct();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.updateThumb(ConnectionId, currentEventId, value);

        cAdapter.close();
    }

    public static void updateHighlight(Context context, Integer ConnectionId, Integer currentEventId, Boolean value) {
        ConnectionStruct connection = null;

        connection = new ConnectionStruct();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.updateHighlight(ConnectionId, currentEventId, value);

        cAdapter.close();
    }


    public static void updateNotes(Context context, Integer ConnectionId, Integer currentEventId, String value) {
        ConnectionStruct connection = null;

        connection = new ConnectionStruct();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.updateNotes(ConnectionId, currentEventId, value);

        cAdapter.close();
    }

    public static void markAsUploaded(Context context, Integer ConnectionId, Integer currentEventId) {
        ConnectionStruct connection = null;

        connection = new ConnectionStruct();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.markAsUploaded(ConnectionId, currentEventId);

        cAdapter.close();
    }

    /**
     * ConnectionBackgroundFragment calls this with its card id after fetching the member; the
     * adapter call gets the whole MemberStruct.
     */
    public static void updateNameMemberID(Context context, Integer ConnectionId, Integer currentEventId, MemberStruct member) {
        ConnectionStruct connection = null;

        connection = new ConnectionStruct();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.updateNameMemberID(ConnectionId, currentEventId, member);

        cAdapter.close();
    }

    // ==================================================================
    // ConnectionStruct Upload Functions
    // ==================================================================

    public static List<ConnectionStruct> getConnectionsForUpload(Context context, Integer currentEventId) {

        List<ConnectionStruct> connections = new ArrayList<ConnectionStruct>();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        Cursor cursor = null;

        // The cursor must be non-null, as getCount and the loop below use it directly.
        cursor = cAdapter.getConnectionsForUpload(currentEventId);

        Log.d(TAG, "" + cursor.getCount());

        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never runs and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            ConnectionStruct connection = new ConnectionStruct();
            // A new struct is decoded per row, so each list entry is a separate object.
            connection.decodeCursor(cursor);
            Log.d(TAG, String.valueOf(connection.fullName));

            connections.add(connection);

            cursor.moveToNext();
        }
        cursor.close();

        cAdapter.close();

        return connections;

    }


    public static List<ConnectionStruct> getConnectionsForEventId(Context context, Integer currentEventId, String tourShortName) {

        List<ConnectionStruct> connections = new ArrayList<ConnectionStruct>();

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        Cursor cursor = null;

        // Same walk as getConnectionsForUpload, but the adapter query is chosen by event id and
        // short tour name.
        cursor = cAdapter.getConnectionsForEventId(currentEventId, tourShortName);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            ConnectionStruct connection = new ConnectionStruct();
            connection.decodeCursor(cursor);
            Log.d(TAG, String.valueOf(connection.fullName));

            connections.add(connection);

            cursor.moveToNext();
        }
        cursor.close();

        cAdapter.close();

        return connections;

    }


    /**
     * Removes the stored connection for this card and event through the adapter.
     */
    public static void deleteConnection(Context context, Integer cardId, Integer currentEventId) {

        cAdapter = new ConnectionAdapter(context);
        cAdapter.open();

        cAdapter.deleteConnection(cardId, currentEventId);

        cAdapter.close();
    }

}
