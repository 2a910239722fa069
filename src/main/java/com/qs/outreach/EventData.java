/*
 * Fetches event bookings from the server and stores them, and wraps EventsAdapter for single reads
 * and writes of events and attendance. getBookingsFromQS builds a GET URL from the stored core
 * ids, parses the JSON reply into EventsStruct objects and inserts them in one transaction. Each
 * static helper creates a fresh EventsAdapter in the shared eAdapter field, opens it, makes one
 * call and closes it before returning.
 */
package com.qs.outreach;

import android.content.Context;
import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventData {

    private static final String TAG = "EventData";
    /**
     * Reassigned by each static helper, so it holds only the adapter of the latest call.
     */
    static EventsAdapter eAdapter;

    /**
     * Returns the transaction's result when parsing succeeds, false for parse or JSON errors in
     * the reply, and true for any other failure, including network errors.
     */
    public boolean getBookingsFromQS(Context activity){
        try {
            UserDefaults userDefaults = new UserDefaults();
            userDefaults.getCoreId(activity);
            String coreIds = userDefaults.getAllCoreIds(activity);

            // Create request to server and get response
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet();


            // All core ids go in one coreID query parameter, as the single string from
            // getAllCoreIds.
            String urlToCall = UrlUtilities.returnURLs("GETBOOKINGS") + "?coreID=" + coreIds;

            Log.d(TAG, urlToCall);

            // Get Request and Response
            httpget.setURI(new URI(urlToCall));
            HttpResponse response = httpclient.execute(httpget);


            List<EventsStruct> bookingsToUpdate = new ArrayList<>();

            try {
            // Response string
                JSONObject jObject  = new JSONObject(EntityUtils.toString(response.getEntity()));
                // The "result" field is read as a string and parsed again as an object whose keys
                // are not known ahead of time, hence the key iteration below.
                JSONObject jObject2 = new JSONObject(jObject.getString("result"));

                Log.d(TAG, jObject2.toString());
                Iterator<String> iterator = jObject2.keys();
                while(iterator.hasNext()) {
                    String currentDynamicKey = iterator.next();

                    try {
                        // A key whose value is not a JSON array only logs an error; the remaining
                        // keys are still read.
                        JSONArray jArray = new JSONArray(jObject2.get(currentDynamicKey).toString()); // any array inside object
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject eventObj = jArray.getJSONObject(i);
                            EventsStruct event = new EventsStruct();
                            event.setObjectByJSON(eventObj);
                            bookingsToUpdate.add(event);
                        }
                    } catch (JSONException eSub) {
                        Log.d("QSJSONERROR", eSub.getMessage());

                    }

                }

                //insert into db
                EventsAdapter eventsAdapter = new EventsAdapter(activity);

                // Events from all keys are inserted together, so one insert call covers the whole
                // reply.
                return eventsAdapter.insertEventsWithTransaction(bookingsToUpdate);



            } catch (ParseException e1) {
                e1.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    public static void updateMultiAttendance(Context context, JSONArray jArray){
        eAdapter = new EventsAdapter(context);
        eAdapter.open();
        // Existing attendance is cleared first, so the array replaces it rather than merging with
        // it.
        eAdapter.removeAllAttendance();
        eAdapter.updateMultiAttendance(jArray);
        eAdapter.close();
    }

    public static void updateAttendance(Context context,  Integer eventID, Integer attendanceId){
        eAdapter = new EventsAdapter(context);
        eAdapter.open();
        eAdapter.updateAttendance(eventID, attendanceId);
        eAdapter.close();
    }

    public static EventsStruct getEvent(Context context,  Integer eventID){
        eAdapter = new EventsAdapter(context);
        eAdapter.open();
        // The adapter is opened and closed around one query, so the event is read before the
        // database closes.
        EventsStruct event = eAdapter.getEvent(eventID);
        eAdapter.close();
        return event;
    }

    public static List<String> getDistinctTours(Context context){
        List<String> tours = new ArrayList<>();
        eAdapter = new EventsAdapter(context);
        eAdapter.open();
        tours = eAdapter.getDistinctTours();
        eAdapter.close();
        return tours;
    }

    public static List<String> getDistinctSeasons(Context context){
        List<String> seasons = new ArrayList<>();
        eAdapter = new EventsAdapter(context);
        eAdapter.open();
        seasons = eAdapter.getDistinctSeason();
        eAdapter.close();
        return seasons;
    }

    public static List<String> getDistinctRegions(Context context){
        List<String> seasons = new ArrayList<>();
        eAdapter = new EventsAdapter(context);
        eAdapter.open();
        seasons = eAdapter.getDistinctRegion();
        eAdapter.close();
        return seasons;
    }

    public static List<String> getDistinctCities(Context context){
        List<String> seasons = new ArrayList<>();
        eAdapter = new EventsAdapter(context);
        eAdapter.open();
        seasons = eAdapter.getDistinctCities();
        eAdapter.close();
        return seasons;
    }




}
