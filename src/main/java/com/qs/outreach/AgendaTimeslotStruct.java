/*
 * Fills one timeslot from JSON, setting the scalar fields first, then the dates, then one
 * PanelistStruct per entry in "panelists". A JSONException anywhere ends parsing, so fields set
 * before it keep their values and the rest stay at their defaults.
 */
package com.qs.outreach;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaTimeslotStruct {

    Boolean isWil = false;

    String title;

    String subtitle;

    Date startTime;

    Date endTime;

    Integer id;

    List<PanelistStruct> panelists = new ArrayList<>();

    public AgendaTimeslotStruct() {
    }

    public void setObjectByJSON(JSONObject jsonObject) {

        // Date formatters
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            Integer isTheWil = jsonObject.optInt("is_wil", 0);
            // Only 1 counts as true; 0, 2 or a missing key all give false.
            this.isWil = isTheWil == 1;
            this.id = jsonObject.optInt("timeslot_id", 0);
            this.subtitle = jsonObject.optString("sub_title", "N/A");
            // A missing key gives "N/A", which AgendaFragment copies into the row as it is.
            this.title = jsonObject.optString("title", "N/A");

            // Parse the date strings
            try {
                this.startTime = simpleDateFormat.parse(jsonObject.getString("start_time"));
            } catch (ParseException e) {
            }
            try {
                this.endTime = simpleDateFormat.parse(jsonObject.getString("end_time"));
            } catch (ParseException e) {
            }


            // Parse the panelists
            JSONArray jsonArray = jsonObject.getJSONArray("panelists");
            // Unlike rooms in AgendaStruct, panelists are not caught one at a time: one bad entry
            // stops the loop and keeps only the panelists added before it.
            for(int index = 0; index < jsonArray.length(); index++) {

                // Build the panelist
                JSONObject jsonOject = new JSONObject(jsonArray.get(index).toString());
                PanelistStruct panelist = new PanelistStruct();
                panelist.setObjectByJSON(jsonOject);

                this.panelists.add(panelist);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("QSJSONERROR", e.getMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("QSJSONNULLPOINTERROR", e.getMessage());
        }


    }

}
