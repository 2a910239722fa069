/*
 * Holds one recommended candidate for an event and fills it from two sources. decodeJson reads a
 * server JSON object, turning "Yes"/"No" strings into Booleans and program codes into display
 * labels. decodeCursor reads a row written by RecommendationsAdapter, where flags are stored as
 * 1/0. The KEY_ constants here name the same columns the adapter writes, so the two must stay in
 * step. dateRecommendedToSave carries the raw server date string from decodeJson to the adapter's
 * insert, and dateAdded is only filled when reading back from the database.
 */
package com.qs.outreach;

import android.database.Cursor;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RecommendationStruct implements Serializable {
    private static final String TAG = "RecommendationStruct";
    Integer eventId;
    Integer membershipId;
    String countryResidence;
    String firstname;
    String gender;
    String lastname;
    String nationality;
    String startStudy;
    String type;
    String workExperience;
    Boolean disliked;
    Boolean interviewing;
    Boolean invited;
    Boolean liked;
    Boolean topPriority;
    /**
     * Starts false, so an object that was never decoded still reads as having no CV.
     */
    Boolean hasCV = false;
    Date dateRecommended;
    Date dateAdded;
    /**
     * The exact server text of date_recommended, set only when it parsed. saveRecommendation
     * stores this string, not the Date, so the column keeps the yyyy-MM-dd HH:mm:ss form that
     * decodeCursor parses.
     */
    String dateRecommendedToSave;
    String cvPath;


    /**
     * Column names read by decodeCursor; they must equal the adapter's KEY_ values, since
     * getColumnIndex returns -1 for an unknown name.
     */
    static final String KEY_eventid = "eventId";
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


    public RecommendationStruct() {

    }

    /**
     * A missing text field becomes "-" and a missing membership_id becomes 0. Each flag is true
     * only for "Yes" in any case, so "yes" counts but "Y" or an absent key gives false. eventId
     * comes from the caller, not the JSON.
     */
    public void decodeJson(JSONObject recommendations, Integer eventId) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.eventId = eventId;
        membershipId = recommendations.optInt("membership_id", 0);
        countryResidence = recommendations.optString("residence", "-");
        firstname = recommendations.optString("firstname", "-");
        gender = recommendations.optString("gender", "-");
        lastname = recommendations.optString("lastname", "-");
        nationality = recommendations.optString("nationality", "-");
        startStudy = recommendations.optString("start_studies", "-");
        type = recommendations.optString("type", "-");
        workExperience = recommendations.optString("work_experience", "-");
        String vdisliked = recommendations.optString("disliked", "No");
        String vliked = recommendations.optString("liked", "No");
        String vinterviewing = recommendations.optString("interviewing", "No");
        String vinvited = recommendations.optString("invited", "No");
        String vpriority = recommendations.optString("priority", "No");
        Integer vCVAttached = recommendations.optInt("cv_attached", 0);
        disliked = vdisliked.equalsIgnoreCase("Yes");
        interviewing = vinterviewing.equalsIgnoreCase("Yes");
        invited = vinvited.equalsIgnoreCase("Yes");
        liked = vliked.equalsIgnoreCase("Yes");
        topPriority = vpriority.equalsIgnoreCase("Yes");
        // Only the number 1 counts as attached; 0, 2 or an absent key leave hasCV false.
        hasCV = vCVAttached == 1;

        cvPath = recommendations.optString("cv_path", null);


        /*converting date string to date for storage*/
        try {
            String drecommended = recommendations.optString("date_recommended", "0000-00-00 00:00:00");
            // Strict, so the "0000-00-00" default of an absent date fails instead of rolling over.
            dateFormat.setLenient(false);
            dateRecommended = dateFormat.parse(drecommended);
            // Reached only after a successful parse, so on failure both dateRecommended and
            // dateRecommendedToSave keep their earlier values.
            dateRecommendedToSave = drecommended;

        } catch (ParseException e) {
            // unparseable date: leave the date fields unset
        }
        // Runs last, after type is read, so the object carries the display label.
        // saveRecommendation stores that label, and it is what later type filters must match.
        sortType();


    }

    /**
     * Expects the cursor to be on a row already; a flag stored as 1 becomes true and anything else
     * false. sortType is not applied here, because the stored type was written after decodeJson's
     * mapping.
     */
    public void decodeCursor(Cursor cursor) {
        /*converting date string to date when pulling data from the database*/
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        eventId = cursor.getInt(cursor.getColumnIndex(KEY_eventid));
        membershipId = cursor.getInt(cursor.getColumnIndex(KEY_membershipId));
        countryResidence = cursor.getString(cursor.getColumnIndex(KEY_countryResidence));
        firstname = cursor.getString(cursor.getColumnIndex(KEY_firstname));
        gender = cursor.getString(cursor.getColumnIndex(KEY_gender));
        lastname = cursor.getString(cursor.getColumnIndex(KEY_lastname));
        nationality = cursor.getString(cursor.getColumnIndex(KEY_nationality));
        startStudy = cursor.getString(cursor.getColumnIndex(KEY_startStudy));
        type = cursor.getString(cursor.getColumnIndex(KEY_type));
        workExperience = cursor.getString(cursor.getColumnIndex(KEY_workExperience));
        Integer vdisliked = cursor.getInt(cursor.getColumnIndex(KEY_disliked));
        Integer vliked = cursor.getInt(cursor.getColumnIndex(KEY_liked));
        Integer vinterviewing = cursor.getInt(cursor.getColumnIndex(KEY_interviewing));
        Integer vinvited = cursor.getInt(cursor.getColumnIndex(KEY_invited));
        Integer vpriority = cursor.getInt(cursor.getColumnIndex(KEY_topPriority));
        Integer vCVAttached = cursor.getInt(cursor.getColumnIndex(KEY_hasCV));
        disliked = vdisliked == 1;
        interviewing = vinterviewing == 1;
        invited = vinvited == 1;
        liked = vliked == 1;
        topPriority = vpriority == 1;
        hasCV = vCVAttached == 1;

        cvPath = cursor.getString(cursor.getColumnIndex(KEY_cvPath));
        /*converting stored date strings back to dates*/
        try {
            // Both dates share one try, so if dateRecommended fails to parse, dateAdded is not
            // read either and the failure is only logged.
            dateRecommended = dateFormat.parse(cursor.getString(cursor.getColumnIndex(KEY_dateRecommended)));
            dateAdded = dateFormat.parse(cursor.getString(cursor.getColumnIndex(KEY_dateAdded)));

        } catch (ParseException e) {
            Log.d(TAG, e.getMessage());
        }

    }

    /*maps program codes to their display labels*/
    private void sortType(){

        // Rewrites type in place, e.g. "C121" becomes "FT" and "ExeC" becomes "PT/DL"; codes not
        // listed, including the "-" default, are left unchanged.
        switch (type) {
            case "CMS":
                type = "STEM";
                break;
            case "CMF":
                type = "FAME";
                break;
            case "CML":
                type = "LAW";
                break;
            case "WGST":
                type = "WGST";
                break;
            case "EMBA":
                type = "EMBA";
                break;
            case "C121":
                type = "FT";
                break;
            case "ExeC":
                type = "PT/DL";
                break;
        }
    }

}
