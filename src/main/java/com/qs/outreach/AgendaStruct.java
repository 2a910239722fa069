/*
 * Fills one agenda entry from a JSON object and creates a RoomStruct for each value under "rooms",
 * letting each room parse itself. AgendaFragment builds these from the server reply and also
 * writes them to its cache and reads them back with Gson, so these field names form the cached
 * shape.
 */
package com.qs.outreach;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaStruct {

    Integer id;

    Date startTime;

    Date endTime;

    List<RoomStruct> rooms = new ArrayList<>();

    public void setObjectByJSON(JSONObject json) {

        // Date format
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            this.id = json.optInt("id", 0);

            try {
                // Dates are parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone. An
                // unparsable value leaves the field null, but a missing key throws JSONException
                // and skips the rooms as well.
                this.startTime = simpleDateFormat.parse(json.getString("start_time"));
            } catch (ParseException e) {
            }
            try {
                this.endTime = simpleDateFormat.parse(json.getString("end_time"));
            } catch (ParseException e) {
            }


            JSONObject jsonObject = json.getJSONObject("rooms");

            // Loop through the keys
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext() ) {

                String key = keys.next();
                try {

                    // Build the room
                    JSONObject jsonOject = new JSONObject(jsonObject.get(key).toString());
                    RoomStruct room = new RoomStruct();
                    room.setObjectByJSON(jsonOject);

                    // Rooms are appended, so a second call on one instance adds to the rooms
                    // already held. A room that fails to parse is logged and skipped without
                    // stopping the others.
                    this.rooms.add(room);

                } catch (JSONException e) {
                    Log.d("QSJSONERROR", e.getMessage());
                }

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
