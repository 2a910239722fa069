package com.qs.outreach;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EventUtilities {

    private static final String TAG = "EventUtilities";

    /**
     * Groups events by exact eventDate value, so two events on the same day at different times
     * start separate days. Example: dates A, A, B give day A with 2 events and day B with 1. Empty
     * input returns an empty list.
     */
    static List<EventDayStruct> buildDayStructure(List<EventsStruct> AllEvents) {

        // Sorts the caller's list in place.
        List<EventsStruct> sortedEvents = sortEvents(AllEvents);
        EventDayStruct EventsByDate = new EventDayStruct();

        List<EventDayStruct> EventsByDayArray = new ArrayList<>();
        List<EventDayStruct> UpcomingStreet = new ArrayList<>();

        Boolean dateNotSet = true;
        Date todayDate = null;

        /** Day difference between now and the current event **/
        Long UpcomingEvent = Long.parseLong("1");

        /** Iterate the events **/
        for (int i = 0; i < sortedEvents.size(); i++) {
            EventsStruct Event = sortedEvents.get(i);
            /** Check for diff between now and event date **/
            UpcomingEvent = Utilities.dateTimeDifference(Event.eventDate, "DAY");

            /** Start a new day when none is open yet or the event is later than the previous one **/
            if (todayDate == null || todayDate.compareTo(Event.eventDate) < 0) {
                if (i > 0) {
                    EventsByDayArray.add(EventsByDate);
                    // The day being closed is featured when it is today.
                    if (Utilities.dateTimeDifference(EventsByDate.day, "DAY") == 0)
                        UpcomingStreet.add(EventsByDate);
                    dateNotSet = false;

                }
                /** Instantiate a new event day struct **/
                EventsByDate = new EventDayStruct();
                /** Set the date of the new day **/
                EventsByDate.addDate(Event.eventDate);
            }
            /** Add the event to EventsByDate **/
            EventsByDate.addEvent(Event);
            /** Remember the date of the last event **/
            todayDate = Event.eventDate;
            // A single event is closed here, because the final addition below runs only for more
            // than one event.
            if (sortedEvents.size() == 1) {
                EventsByDayArray.add(EventsByDate);
                if (UpcomingEvent == 0)
                    UpcomingStreet.add(EventsByDate);
            }
        }
        /** Final addition of the last open day when there is more than one event **/
        if (dateNotSet == false || sortedEvents.size() > 1) {
            EventsByDayArray.add(EventsByDate);
            if (UpcomingEvent == 0)
                UpcomingStreet.add(EventsByDate);
        }

        List<EventDayStruct> dayStructList = new ArrayList<>();


        /** Add upcoming events in front of list **/
        for (int i = 0; i < UpcomingStreet.size(); i++) {
            dayStructList.add(UpcomingStreet.get(i));
        }
        for (int j = 0; j < EventsByDayArray.size(); j++) {
            dayStructList.add(EventsByDayArray.get(j));
        }

        Log.d(TAG, EventsByDayArray.toString());

        return dayStructList;
    }


    static List<EventsStruct> sortEvents(List<EventsStruct> events) {
        // Ascending by eventDate; Collections.sort is stable, so equal dates keep their input
        // order.
        Collections.sort(events, new Comparator<EventsStruct>() {
            public int compare(EventsStruct d1, EventsStruct d2) {
                return d1.eventDate.compareTo(d2.eventDate);
            }
        });

        return events;
    }


}
