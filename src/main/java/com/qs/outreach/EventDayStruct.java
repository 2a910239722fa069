/*
 * Groups the events that fall on one calendar day and labels that day as past, today or future
 * relative to now.
 */
package com.qs.outreach;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventDayStruct implements Serializable {
    private static final String TAG = "EventDayStruct";
    public Date day; //Dates will be the date of the "DAY"
    public List<EventsStruct> events = new ArrayList<EventsStruct>();
    public Integer dayDifference = 0;
    public String event_status = ""; //PAST, TODAY, FUTURE
    public Boolean featured = false;


    /**
     * Resets the event list, so call it before addEvent; e.g. a difference of 2 days gives PAST,
     * -1 gives FUTURE and 0 gives TODAY.
     */
    public void addDate(Date date){
        day = date;
        events = new ArrayList<>();
        long difference = Utilities.dateTimeDifference(date, "DAY");
        if(difference == 0){
            event_status = "TODAY";
        }
        if(difference > 0){
            event_status = "PAST";
        }
        if(difference < 0){
            event_status = "FUTURE";
        }
        Log.d(TAG, "DIFFERENCE " + difference + " status: " + event_status);
    }

    public void addEvent(EventsStruct event){
        events.add(event);
    }

}
