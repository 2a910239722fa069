/*
 * Turns one interview JSON object into a slot record: "Yes"/"No" text becomes booleans, date
 * strings are parsed with a fallback, and the parsed start and end become short display strings. A
 * fresh instance keeps the defaults of its fields until decodeJson runs.
 */
package com.qs.outreach;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * One interview slot from GETCOREINTERVIEWS. Dates come as "yyyy-MM-dd HH:mm:ss" text, flags as
 * "Yes"/"No" and cv_attached as 0/1, in the style of RecommendationStruct. Time header rows of
 * the interview list are bare instances with isTimeRow set.
 */
public class InterviewStruct implements Serializable {
    String interviewee = "";
    /**
     * Epoch 0 is the fallback that decodeJson keeps when start_time is missing or unparseable.
     */
    Date startTime = new Date(0);
    Date endTime = new Date(0);
    String startTimeString;
    String endTimeString;
    Date datebooked;
    Boolean isTimeRow = false;
    Boolean isCancelled = false;
    Boolean isBooked = false;
    Boolean isBlocked = false;
    Boolean metAtTable = false;
    Boolean hasCv = false;
    String cvPath;
    Boolean liked = false;
    Boolean disliked = false;
    Boolean priority = false;
    Integer membershipId = 0;

    public InterviewStruct() {
    }

    public void decodeJson(JSONObject json) {
        interviewee = json.optString("interviewee", "");
        membershipId = json.optInt("membership_id", 0);
        // The match ignores case, so "yes" also counts, while any other text, or a missing key,
        // gives false.
        isCancelled = json.optString("is_cancelled", "No").equalsIgnoreCase("Yes");
        isBooked = json.optString("is_booked", "No").equalsIgnoreCase("Yes");
        isBlocked = json.optString("is_blocked", "No").equalsIgnoreCase("Yes");
        metAtTable = json.optString("met_at_table", "No").equalsIgnoreCase("Yes");
        liked = json.optString("liked", "No").equalsIgnoreCase("Yes");
        disliked = json.optString("disliked", "No").equalsIgnoreCase("Yes");
        priority = json.optString("priority", "No").equalsIgnoreCase("Yes");
        hasCv = json.optInt("cv_attached", 0) == 1;
        // Stays null when the key is absent.
        cvPath = json.optString("cv_path", null);
        // A missing key gives "", which fails to parse, so the field keeps its current value
        // (epoch 0 on a fresh instance).
        startTime = parse(json.optString("start_time"), startTime);
        endTime = parse(json.optString("end_time"), endTime);
        datebooked = parse(json.optString("date_booked"), null);
        // For example, 14:30 becomes "2.30PM" in an English locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("h.mma");
        startTimeString = timeFormat.format(startTime);
        endTimeString = timeFormat.format(endTime);
    }

    private static Date parse(String value, Date fallback) {
        try {
            // Each call builds its own formatter. Any text that does not start with a full date
            // and time throws, so the fallback is returned.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
        } catch (ParseException e) {
            return fallback;
        }
    }
}
