/*
 * Builds a room and its agenda timeslots from a JSON object, handing each timeslot element to
 * AgendaTimeslotStruct.setObjectByJSON. A missing timeslots array is caught and logged after id
 * and name are already set, leaving the list as it was.
 */
package com.qs.outreach;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomStruct
{
    Integer id;
    String roomName;
    /**
     * Not cleared by setObjectByJSON, so parsing a second object appends its slots to those of the
     * first.
     */
    List<AgendaTimeslotStruct> agendaTimeSlots = new ArrayList<AgendaTimeslotStruct>();

    public void setObjectByJSON(JSONObject myRoom)
    {
        try{

            id = myRoom.optInt("room_id",0);
            roomName = myRoom.optString("room_name","N/A");
            JSONArray tsArray = myRoom.getJSONArray("timeslots");



            for (int i = 0; i < tsArray.length(); i++) {
                JSONObject jsonObj = new JSONObject(tsArray.get(i).toString());
                Log.d("AGENDA", jsonObj.toString());
                AgendaTimeslotStruct ts = new AgendaTimeslotStruct();
                ts.setObjectByJSON(jsonObj);
                agendaTimeSlots.add(ts);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("QSJSONERROR", e.getMessage());
        }  catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("QSJSONNULLPOINTERROR", e.getMessage());
        }
    }
}
