/*
 * Reads and writes candidate recommendations in the local "outreach" SQLite database, keyed by the
 * pair of event id and membership id. open must run before any query method because it sets db,
 * and close releases it through the helper; RecommendationsData wraps each call in that order.
 * saveRecommendation checks for an existing row first, then either updates the status flags and CV
 * fields or inserts a full row stamped with the current time. Query results are turned back into
 * RecommendationStruct objects through decodeCursor, which reads the columns named by the KEY_
 * constants.
 */
package com.qs.outreach;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendationsAdapter {
    private static final String TAG = "RecommendationsAdapter";

    /////////////////////////////////////////////////////////////////////
    //	Constant Fields
    /////////////////////////////////////////////////////////////////////

    static final String DATABASE_NAME = "outreach";
    static final String DATABASE_TABLE_RECOMMENDATIONS = "recommendations";

    /**
     * Passed to the helper as the schema version; SQLiteOpenHelper calls onUpgrade when a stored
     * database has a lower one.
     */
    static final int DATABASE_VERSION = 1;


    /*recommendations table keys*/
    static final String KEY_eventid = "eventId";
    /**
     * Column names; they must match RecommendationStruct's KEY_ values so decodeCursor finds each
     * column.
     */
    static final String KEY_membershipId = "membershipId";
    static final String KEY_countryResidence = "countryResidence";
    static final String KEY_firstname = "firstname";
    static final String KEY_gender = "gender";
    static final String KEY_lastname = "lastname";
    static final String KEY_nationality = "nationality";
    static final String KEY_startStudy = "startStudy";
    static final String KEY_type = "type";
    static final String KEY_workExperience = "workExperience";
    static final String KEY_disliked = "disliked";
    static final String KEY_interviewing = "interviewing";
    static final String KEY_invited = "invited";
    static final String KEY_liked = "liked";
    static final String KEY_topPriority = "topPriority";
    static final String KEY_dateRecommended = "dateRecommended";
    static final String KEY_dateAdded = "dateAdded";
    static final String KEY_cvPath = "cvPath";
    static final String KEY_hasCV = "hasCV";
    /////////////////////////////////////////////////////////////////////
    //	Public constructor
    /////////////////////////////////////////////////////////////////////

    public RecommendationsAdapter(Context context) {
        this.context = context;
        // The helper is made here, but the database is not opened until open() is called.
        DBHelper = new DatabaseHelper(this.context);
    }

    /////////////////////////////////////////////////////////////////////
    //	Fields
    /////////////////////////////////////////////////////////////////////
    DatabaseHelper DBHelper;
    SQLiteDatabase db;
    final Context context;

    /**
     * Gives the adapter access to the outreach database file at DATABASE_VERSION.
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

    }    // end DatabaseHelper

    //---open PUBLIC---
    public RecommendationsAdapter open() throws SQLException {
        // Opened writable because saveRecommendation and updateLikeAndPriority write through the
        // same db field the queries use.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---close PUBLIC---
    public void close() {
        // Closing the helper also closes the db obtained in open, so db must not be used after
        // this.
        DBHelper.close();
    }

    /**
     * Returns the event's recommendations, newest recommended first. "ALL" skips the type filter;
     * any other value must equal a stored label such as "STEM", not a raw code. evID is placed in
     * the SQL text, while type is bound as a parameter.
     */
    public List<RecommendationStruct> getRecommendations(Integer evID, String type) {
        List<RecommendationStruct> recommendations = new ArrayList<RecommendationStruct>();
        Cursor mCursor;

        if (!"ALL".equals(type)) {
            String grabRecommendations = "select * from " + DATABASE_TABLE_RECOMMENDATIONS + " where " + KEY_eventid + " = " + evID + " and " + KEY_type + " = ? order by " + KEY_dateRecommended + " DESC";
            mCursor = db.rawQuery(grabRecommendations, new String[]{String.valueOf(type)});
        } else {
            String grabRecommendations = "select * from " + DATABASE_TABLE_RECOMMENDATIONS + " where " + KEY_eventid + " = " + evID + " order by " + KEY_dateRecommended + " DESC";
            mCursor = db.rawQuery(grabRecommendations, null);
        }

        // On an empty result moveToFirst fails and the cursor is already after the last row, so
        // the loop never runs and an empty list is returned.
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            RecommendationStruct myRecommendations = new RecommendationStruct();
            myRecommendations.decodeCursor(mCursor);
            recommendations.add(myRecommendations);
            mCursor.moveToNext();
        }
        mCursor.close();

        return recommendations;
    }

    /**
     * COUNT(*) always returns exactly one row, so the check reads its text and treats anything but
     * "0" as existing; duplicates counted above 1 still mean true.
     */
    private Boolean doesRecommendationExist(RecommendationStruct recommendation){
        Boolean exists = false;
        String query =  "SELECT COUNT(*) from " + DATABASE_TABLE_RECOMMENDATIONS + " where " + KEY_eventid + " = '" + recommendation.eventId + "' and " + KEY_membershipId + " = " + recommendation.membershipId;
        Cursor mCursor = db.rawQuery(query, null);
        if (mCursor.moveToFirst()) {
            String str = mCursor.getString(0);
            if (!str.equals("0")) {
                exists = true;
            }
        }
        mCursor.close();

        return exists;
    }

    // Inserts a new recommendation or updates the stored one; returns 1 when inserted, 0 when updated
    public Integer saveRecommendation(RecommendationStruct recommendation) {
        // The existence check decides between update and insert, so saving the same event and
        // membership pair twice gives one insert followed by an update.
        Boolean isUpdate = doesRecommendationExist(recommendation);
        if (isUpdate) {
            ContentValues newTaskValue = new ContentValues();
            // The update path rewrites only the flags, type and CV fields; names, nationality,
            // dates and other details keep the values from the first insert.
            newTaskValue.put(KEY_disliked, recommendation.disliked ? 1 : 0);
            newTaskValue.put(KEY_interviewing, recommendation.interviewing ? 1 : 0);
            newTaskValue.put(KEY_invited, recommendation.invited ? 1 : 0);
            newTaskValue.put(KEY_liked, recommendation.liked ? 1 : 0);
            newTaskValue.put(KEY_topPriority, recommendation.topPriority ? 1 : 0);
            newTaskValue.put(KEY_type, recommendation.type);
            newTaskValue.put(KEY_hasCV, recommendation.hasCV ? 1 : 0);
            newTaskValue.put(KEY_cvPath, recommendation.cvPath);
            db.update(DATABASE_TABLE_RECOMMENDATIONS, newTaskValue, KEY_eventid + " = '" + recommendation.eventId + "' and " + KEY_membershipId + " = " + recommendation.membershipId,
                    null);
        } else {
            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put(KEY_eventid, recommendation.eventId);
            newTaskValue.put(KEY_membershipId, recommendation.membershipId);
            newTaskValue.put(KEY_countryResidence, recommendation.countryResidence);
            newTaskValue.put(KEY_firstname, recommendation.firstname);
            newTaskValue.put(KEY_gender, recommendation.gender);
            newTaskValue.put(KEY_lastname, recommendation.lastname);
            newTaskValue.put(KEY_nationality, recommendation.nationality);
            newTaskValue.put(KEY_startStudy, recommendation.startStudy);
            newTaskValue.put(KEY_type, recommendation.type);
            newTaskValue.put(KEY_workExperience, recommendation.workExperience);
            newTaskValue.put(KEY_disliked, recommendation.disliked);
            newTaskValue.put(KEY_interviewing, recommendation.interviewing);
            newTaskValue.put(KEY_invited, recommendation.invited);
            newTaskValue.put(KEY_liked, recommendation.liked);
            newTaskValue.put(KEY_topPriority, recommendation.topPriority);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // dateAdded is stamped with the device's current time in the same pattern decodeCursor
            // parses.
            newTaskValue.put(KEY_dateAdded, dateFormat.format(new Date()));
            // Null when decodeJson could not parse date_recommended.
            newTaskValue.put(KEY_dateRecommended, recommendation.dateRecommendedToSave);
            newTaskValue.put(KEY_hasCV, recommendation.hasCV ? 1 : 0);
            newTaskValue.put(KEY_cvPath, recommendation.cvPath);
            db.insert(DATABASE_TABLE_RECOMMENDATIONS, null, newTaskValue);
        }

        // For example, a first save returns 1 and a second save of the same pair returns 0.
        return isUpdate ? 0 : 1;
    }

    /**
     * Counts one event's rows with an exact type label. The count is read as text and parsed, and
     * stays "0" if no row comes back.
     */
    public Integer countRecommendationsByType(Integer evID, String type){
        String cntQuery = "select COUNT(*) from " + DATABASE_TABLE_RECOMMENDATIONS + " where " + KEY_eventid + " = " + evID + " and " + KEY_type + " = ?";
        Cursor mCursor = db.rawQuery(cntQuery, new String[]{String.valueOf(type)});
        String cnt = "0";
        if (mCursor.moveToFirst()) {
            cnt = mCursor.getString(0);
        }
        mCursor.close();

        return Integer.valueOf(cnt);
    }

    /**
     * Writes only disliked, liked and topPriority to the row matched by event and membership id;
     * if no such row exists, nothing changes.
     */
    public void updateLikeAndPriority(RecommendationStruct recommendation) {
            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put(KEY_disliked, recommendation.disliked ? 1 : 0);
            newTaskValue.put(KEY_liked, recommendation.liked ? 1 : 0);
            newTaskValue.put(KEY_topPriority, recommendation.topPriority ? 1 : 0);
            db.update(DATABASE_TABLE_RECOMMENDATIONS, newTaskValue, KEY_eventid + " = '" + recommendation.eventId + "' and " + KEY_membershipId + " = " + recommendation.membershipId,
                    null);
    }
}
