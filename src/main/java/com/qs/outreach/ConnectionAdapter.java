/*
 * Keeps a SQLite table of the cards met at each event. Each row is found by card number plus event
 * id, through the shared KEY_ROW clause and row() arguments. Inserts go through newRow, so every
 * row starts unhighlighted, unrated and not uploaded, and later methods change single columns
 * under the same key. The upload flow counts rows by isUploaded, reads the unuploaded rows with
 * their groups, then markAsUploaded sets the flag and the upload time. db stays null until open(),
 * and every query goes through it.
 */
package com.qs.outreach;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wraps the "connections" table of the "outreach" database. A row is keyed by the card number
 * (id) and the event. open() must be called before any query, and close() releases the helper.
 */
public class ConnectionAdapter {
    static final String DATABASE_NAME = "outreach";
    static final String DATABASE_TABLE_CONNECTIONS = "connections";
    static final int DATABASE_VERSION = 1;
    /**
     * Two placeholders, filled in the order card id then event id, which row() always follows.
     */
    static final String KEY_ROW = ConnectionStruct.KEY_id + " = ? and " + ConnectionStruct.KEY_EVENTID + " = ?";

    final Context context;
    DatabaseHelper DBHelper;
    SQLiteDatabase db;

    public ConnectionAdapter(Context context) {
        this.context = context;
        DBHelper = new DatabaseHelper(this.context);
    }

    /**
     * onCreate and onUpgrade do nothing, so the connections and connectionGroups tables must
     * already exist in the file opened under this name at version 1.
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

    public ConnectionAdapter open() throws SQLException {
        // Throws SQLException if the database cannot be opened for writing; db keeps its old value
        // then.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    private static String now() {
        // This zero-padded layout sorts as text in time order, which the "dateCreated DESC"
        // orderings depend on; the default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String[] row(Integer cardId, Integer eventId) {
        // String.valueOf on a null Integer gives "null", which matches no row instead of throwing.
        return new String[]{String.valueOf(cardId), String.valueOf(eventId)};
    }

    /**
     * "Highlighted" and "Seminar" narrow the event's rows; any other filter keeps them all.
     */
    private static String filterClause(String filter) {
        // A null filter fails both equals tests and gives "", so every row of the event is kept.
        if ("Highlighted".equals(filter)) {
            return " and " + ConnectionStruct.KEY_highlight + " = 1";
        }
        if ("Seminar".equals(filter)) {
            return " and " + ConnectionStruct.KEY_seminar + " = 1";
        }
        return "";
    }

    public Boolean doesCardIdExist(Integer cardId, Integer eventId) {
        // Counts matching rows, so duplicates of the same key still give true.
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE_CONNECTIONS, KEY_ROW, row(cardId, eventId)) > 0;
    }

    private ContentValues newRow(Integer cardId, Integer eventId, Boolean isSeminar) {
        ContentValues cv = new ContentValues();
        cv.put(ConnectionStruct.KEY_id, cardId);
        cv.put(ConnectionStruct.KEY_EVENTID, eventId);
        cv.put(ConnectionStruct.KEY_seminar, isSeminar ? 1 : 0);
        // seminar and stand start as opposites: a seminar scan stores seminar 1 and stand 0, and a
        // stand scan stores the reverse.
        cv.put(ConnectionStruct.KEY_stand, isSeminar ? 0 : 1);
        cv.put(ConnectionStruct.KEY_highlight, 0);
        cv.put(ConnectionStruct.KEY_rating, "");
        cv.put(ConnectionStruct.KEY_notes, "");
        cv.put(ConnectionStruct.KEY_dateCreated, now());
        cv.put(ConnectionStruct.KEY_isUploaded, 0);
        return cv;
    }

    public void saveConnection(ConnectionStruct c, Integer eventId, Boolean isSeminar) {
        ContentValues cv = newRow(c.id, eventId, isSeminar);
        cv.put(ConnectionStruct.KEY_membershipId, c.membershipId);
        // Starts at 0; updateNameMemberID sets it to 1 once member data is attached.
        cv.put(ConnectionStruct.KEY_hasMemberData, 0);
        cv.put(ConnectionStruct.KEY_fullName, c.fullName);
        cv.put(ConnectionStruct.KEY_nationality, c.nationality);
        cv.put(ConnectionStruct.KEY_gender, c.gender);
        cv.put(ConnectionStruct.KEY_workExperience, c.workExperience);
        cv.put(ConnectionStruct.KEY_programType, c.programType);
        cv.put(ConnectionStruct.KEY_startProgram, c.startProgram);
        cv.put(ConnectionStruct.KEY_gmat, c.gmat);
        cv.put(ConnectionStruct.KEY_ielts, c.ielts);
        cv.put(ConnectionStruct.KEY_region, c.regionString);
        cv.put(ConnectionStruct.KEY_desiredStudyLevel, c.desiredStudyLevelString);
        cv.put(ConnectionStruct.KEY_subjectStudied, c.subjectStudiedString);
        cv.put(ConnectionStruct.KEY_desiredSubject, c.desiredSubjectString);
        db.insert(DATABASE_TABLE_CONNECTIONS, null, cv);
    }

    /**
     * A card already stored for the event is marked for the seminar or the stand; a new one gets
     * a row with only its number.
     */
    public void saveManualConnection(Integer cardId, Integer eventId, Boolean isSeminar) {
        // Sets only the flag for this scan and leaves the other one alone. A card first scanned at
        // the stand (stand 1, seminar 0) and then at the seminar ends with both set to 1.
        if (doesCardIdExist(cardId, eventId)) {
            ContentValues cv = new ContentValues();
            cv.put(isSeminar ? ConnectionStruct.KEY_seminar : ConnectionStruct.KEY_stand, 1);
            db.update(DATABASE_TABLE_CONNECTIONS, cv, KEY_ROW, row(cardId, eventId));
        } else {
            db.insert(DATABASE_TABLE_CONNECTIONS, null, newRow(cardId, eventId, isSeminar));
        }
    }

    public String countConnections(Integer eventId, String filter) {
        // The count comes back as text, for example "12", and the filter works as in
        // getConnectionsForEventId.
        return String.valueOf(DatabaseUtils.queryNumEntries(db, DATABASE_TABLE_CONNECTIONS,
                ConnectionStruct.KEY_EVENTID + " = ?" + filterClause(filter), new String[]{String.valueOf(eventId)}));
    }

    private Integer countByUploaded(Integer eventId, int uploaded) {
        // queryNumEntries returns a long; the cast to int is exact for any count below about two
        // billion.
        return (int) DatabaseUtils.queryNumEntries(db, DATABASE_TABLE_CONNECTIONS,
                ConnectionStruct.KEY_EVENTID + " = ? and " + ConnectionStruct.KEY_isUploaded + " = ?",
                new String[]{String.valueOf(eventId), String.valueOf(uploaded)});
    }

    public Integer countUploadableConnections(Integer eventId) {
        return countByUploaded(eventId, 0);
    }

    public Integer countUploadedConnections(Integer eventId) {
        return countByUploaded(eventId, 1);
    }

    /**
     * Card 0 with last set gives the newest connection of the event.
     */
    public Cursor getConnection(Integer cardId, Integer eventId, Boolean last) {
        Cursor c;
        // cardId is unboxed only when last is true, and a null cardId then throws. With last true
        // and a non-zero card, the code falls through to the plain key lookup.
        if (last && cardId == 0) {
            c = db.query(DATABASE_TABLE_CONNECTIONS, null, ConnectionStruct.KEY_EVENTID + " = ?",
                    new String[]{String.valueOf(eventId)}, null, null, ConnectionStruct.KEY_dateCreated + " DESC, rowid DESC", "1");
        } else {
            c = db.query(DATABASE_TABLE_CONNECTIONS, null, KEY_ROW, row(cardId, eventId), null, null, null);
        }
        // On a hit, the cursor is returned already on its first row and the caller must close it;
        // on no match it is closed here and null is returned.
        if (c.moveToFirst()) {
            return c;
        }
        c.close();
        return null;
    }

    private void update(Integer cardId, Integer eventId, ContentValues cv) {
        // An update that matches no row changes nothing and raises no error.
        db.update(DATABASE_TABLE_CONNECTIONS, cv, KEY_ROW, row(cardId, eventId));
    }

    private void updateFlag(Integer cardId, Integer eventId, String column, Boolean value) {
        ContentValues cv = new ContentValues();
        // value is unboxed, so a null Boolean throws here.
        cv.put(column, value ? 1 : 0);
        update(cardId, eventId, cv);
    }

    public void updateStand(Integer cardId, Integer eventId, Boolean value) {
        updateFlag(cardId, eventId, ConnectionStruct.KEY_stand, value);
    }

    public void updateSeminar(Integer cardId, Integer eventId, Boolean value) {
        updateFlag(cardId, eventId, ConnectionStruct.KEY_seminar, value);
    }

    public void updateHighlight(Integer cardId, Integer eventId, Boolean value) {
        updateFlag(cardId, eventId, ConnectionStruct.KEY_highlight, value);
    }

    private void updateText(Integer cardId, Integer eventId, String column, String value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        update(cardId, eventId, cv);
    }

    public void updateThumb(Integer cardId, Integer eventId, String value) {
        updateText(cardId, eventId, ConnectionStruct.KEY_rating, value);
    }

    public void updateNotes(Integer cardId, Integer eventId, String value) {
        updateText(cardId, eventId, ConnectionStruct.KEY_notes, value);
    }

    public void markAsUploaded(Integer cardId, Integer eventId) {
        ContentValues cv = new ContentValues();
        cv.put(ConnectionStruct.KEY_isUploaded, 1);
        // Sets the flag and the upload time together, so a row counted by countUploadedConnections
        // also has dateUploaded.
        cv.put(ConnectionStruct.KEY_dateUploaded, now());
        update(cardId, eventId, cv);
    }

    public void updateNameMemberID(Integer cardId, Integer eventId, MemberStruct m) {
        ContentValues cv = new ContentValues();
        cv.put(ConnectionStruct.KEY_fullName, m.fullName);
        cv.put(ConnectionStruct.KEY_membershipId, m.membershipId);
        // Unlike saveConnection, this marks the row as carrying member data.
        cv.put(ConnectionStruct.KEY_hasMemberData, 1);
        update(cardId, eventId, cv);
    }

    /**
     * The rows not yet uploaded, each with the names of its groups joined in concattedGroups.
     */
    public Cursor getConnectionsForUpload(Integer eventId) {
        // group_concat joins the names with commas and gives NULL for a card with no groups. The
        // subquery matches groups by card id alone, not by event.
        return db.rawQuery("SELECT *, (SELECT group_concat(groupName) FROM connectionGroups WHERE connectionGroups.cardId = connections.id) AS "
                + ConnectionStruct.Key_concattedGroups + " FROM " + DATABASE_TABLE_CONNECTIONS
                + " WHERE eventId = ? AND isUploaded = 0", new String[]{String.valueOf(eventId)});
    }

    public Cursor getConnectionsForEventId(Integer eventId, String filter) {
        // Newest first, with the same filter rules and tie-break as getConnection's latest lookup.
        return db.query(DATABASE_TABLE_CONNECTIONS, null, ConnectionStruct.KEY_EVENTID + " = ?" + filterClause(filter),
                new String[]{String.valueOf(eventId)}, null, null, ConnectionStruct.KEY_dateCreated + " DESC, rowid DESC");
    }

    public void deleteConnection(Integer cardId, Integer eventId) {
        db.delete(DATABASE_TABLE_CONNECTIONS, KEY_ROW, row(cardId, eventId));
    }
}
