/*
 * Shows the user's events in a grid with one row per day, where each row holds a horizontal list
 * of that day's events. getEvents reads events from the local database, groups them by day through
 * EventUtilities.buildDayStructure, builds the grid, and starts a server download when the
 * "EVENTDOWNLOAD" cache entry is missing or over a day old. A download is a chain of callbacks:
 * getBookingsFromQS stores bookings, then getAttendanceFromQS updates attendance, then
 * getDownloadedEvents reloads the database on a worker thread. The grid is rebuilt only when that
 * reload finds more events than are shown. Search filters live in preferences; tapping the search
 * bar clears them, and a doEventSearch event on the default bus reloads the list.
 */
package com.qs.outreach;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener, otherwise onAttach throws a
 * RuntimeException.
 */
public class EventStreamFragment extends Fragment {

    private static final String TAG = "EventStreamFragment";
    View v;
    /**
     * The list currently on screen; its size is the baseline that getDownloadedEvents compares a
     * fresh read against.
     */
    List<EventsStruct> AllEvents = new ArrayList<>();
    List<EventsStruct> AllEventsDownloaded = new ArrayList<>();
    List<EventDayStruct> EventsByDay = new ArrayList<>();
    List<EventDayStruct> EventsByDayDownloaded = new ArrayList<>();
    /**
     * Passed to getAllEvents on every read; it starts true and becomes false once the search bar
     * is tapped or a doEventSearch event arrives, and it never returns to true.
     */
    Boolean initialViewOfScreen = true;
    /**
     * One RowData per day, in the order buildDayStructure returns; each load replaces the whole
     * vector and the adapter is built over it.
     */
    Vector<RowData> data;
    RowData rd;
    LayoutInflater mInflater;
    private ArrayList<String> mNames = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy, so doEventSearch is delivered only
     * between those two calls.
     */
    EventBus bus = EventBus.getDefault();
    GridView gridMainRank;
    UserDefaults userDefaults;
    Context context;
    ConstraintLayout searchLayout;
    /**
     * Mirrors the "isSearch" preference read after each load and decides whether the search bar is
     * shown.
     */
    Boolean isSearched = false;

    private OnFragmentInteractionListener mListener;

    public EventStreamFragment() {
        // Required empty public constructor
    }

    public static EventStreamFragment newInstance(String param1, String param2) {
        EventStreamFragment fragment = new EventStreamFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, but doEventSearch calls getEvents, which
        // needs v; events delivered before onCreateView would find no view.
        bus.register(this);
        // Without this flag, onCreateOptionsMenu is not called and the refresh and search actions
        // never appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_event_stream, container, false);
        // context and userDefaults must be set before getEvents, which reads preferences through
        // both of them.
        context = getContext();
        userDefaults = new UserDefaults();
        searchLayout = (ConstraintLayout) v.findViewById(R.id.searchLayout);
        // Runs after searchLayout is found because getEvents sets its visibility; it can also
        // start the server download chain.
        getEvents();
        setSearchLayout();
        return v;
    }

    private void setSearchLayout() {

        // A tap clears the tour, season, region and city filters to "All" with spinner position 0,
        // then reloads with the initial-view flag off.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDefaults.setStringPreference(context,"searchTour","All");
                userDefaults.setIntegerPreference(context,"searchTourPosition",0);
                userDefaults.setStringPreference(context,"searchSeason","All");
                userDefaults.setIntegerPreference(context,"searchSeasonPosition",0);
                userDefaults.setStringPreference(context,"searchRegion","All");
                userDefaults.setIntegerPreference(context,"searchRegionPosition",0);
                userDefaults.setStringPreference(context,"searchCity","All");
                userDefaults.setIntegerPreference(context,"searchCityPosition",0);
                initialViewOfScreen = false;
                getEvents();
            }
        });
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Refresh starts a download at once, whatever the age of the cache entry.
            case R.id.action_refresh:
                getBookingsFromQS();
                return true;
            case R.id.action_search:
                showSearchDialog();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on the main thread because getEvents touches views; any doEventSearch posted on the
     * default bus triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doEventSearch(doEventSearch es) {
        initialViewOfScreen = false;
        getEvents();
    }

    private void getBookingsFromQS() {

        Snackbar.make(getActivity().findViewById(android.R.id.content), "Updating Events", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();

        // Volley delivers onResponse on the main thread, so the database insert below also runs
        // there.
        RequestQueue queue = MySingleton.getInstance(getContext()).getRequestQueue();
        String coreIds = "";
        userDefaults.getCoreId(context);
        // The coreID query parameter carries the string from getAllCoreIds exactly as stored, with
        // no encoding.
        String allCoreIds = userDefaults.getAllCoreIds(context);
        coreIds = allCoreIds;
        String url = UrlUtilities.returnURLs("GETBOOKINGS") + "?coreID=" + coreIds;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonResponseObject = new JSONObject(response);
                            // "result" holds a JSON object encoded as a string; each of its keys
                            // maps to an array of event objects, and all arrays are flattened into
                            // one Events list.
                            JSONObject quickstatsObjects = new JSONObject(jsonResponseObject.getString("result"));
                            List<EventsStruct> Events = new ArrayList<>();

                            Iterator<String> keys = quickstatsObjects.keys();
                            while (keys.hasNext()) {

                                Log.d("QSMainActivity","EVENT DOWNLOADED");

                                String key = keys.next();
                                try {
                                    // Each value is re-parsed from its string form. A bad value
                                    // logs an error and shows a snackbar, then the loop moves to
                                    // the next key, so events under other keys are still saved.
                                    JSONArray jsonSingleArray = new JSONArray(quickstatsObjects.get(key).toString());
                                    for (int i = 0; i < jsonSingleArray.length(); ++i) {
                                        JSONObject singleObject = jsonSingleArray.getJSONObject(i);
                                        /** Create a struct **/
                                        EventsStruct eventsStruct = new EventsStruct();
                                        eventsStruct.setObjectByJSON(singleObject);
                                        Events.add(eventsStruct);
                                    }
                                } catch (JSONException e) {
                                    Log.d("QSJSONERROR", e.getMessage());
                                    Snackbar.make(getActivity().findViewById(android.R.id.content), "There was an error receiving events. Please check your network connection.", Snackbar.LENGTH_SHORT)
                                            .setAction("Action", null).show();
                                }

                            }
                            EventsAdapter dbEvents = new EventsAdapter(context);
                            // All parsed events are written in one transaction before attendance
                            // is fetched, so the reload at the end of the chain can see them.
                            dbEvents.insertEventsWithTransaction(Events);


                            // The chain continues only while the fragment is added; a top-level
                            // parse failure is swallowed and ends the chain without fetching
                            // attendance.
                            if (EventStreamFragment.this.isAdded()) {
                                getAttendanceFromQS();
                            }


                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the chain stops here, so attendance is not
                // fetched and the list is not reloaded.
                Log.d("Error.Response", "" + error.getMessage());

            }
        });
        queue.add(stringRequest);
    }

    private void getAttendanceFromQS() {

        RequestQueue queue = MySingleton.getInstance(getContext()).getRequestQueue();
        Integer userId = userDefaults.getUserId(context);
        // Attendance is requested for the single user ID in preferences, not for the core IDs used
        // by the bookings request.
        String url = UrlUtilities.returnURLs("GETATTENDANCE") + "?userID=" + userId;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonResponseObject = new JSONObject(response);
                            JSONArray quickstatsObjects = new JSONArray(jsonResponseObject.getString("result"));

                            // The whole "result" array goes to updateMultiAttendance in one call.
                            EventData.updateMultiAttendance(context, quickstatsObjects);

                        } catch (JSONException e) {
                            Log.d("QSMainActivity","JSON ERROR");
                        }
                        // This sits outside the try, so the reload runs even when the attendance
                        // JSON fails to parse.
                        getDownloadedEvents();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", "" + error.getMessage());

            }
        });
        queue.add(stringRequest);
    }


    /**
     * Reads the database on a worker thread and posts view work back to the UI thread; the fields
     * it sets are also written by getEvents on the main thread, so both hold the fragment's lock.
     */
    public void getDownloadedEvents() {
        // The database read runs off the main thread; view work is posted back through
        // runOnUiThread further down.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds the fragment's lock while it reads and replaces the event lists, as
                // getEvents does on the main thread.
                synchronized (EventStreamFragment.this) {

                    EventsAdapter dbEvents = new EventsAdapter(v.getContext());
                    // Uses the same initialViewOfScreen filter as getEvents, so the count
                    // comparison below is between like-filtered lists.
                    AllEventsDownloaded = dbEvents.getAllEvents(initialViewOfScreen);

                    // A rebuild happens only when the new count is strictly larger. For example,
                    // 12 shown and 15 read rebuilds the grid; 12 and 12, or 12 and 10, leave the
                    // grid alone and show "No new events found".
                    if(AllEventsDownloaded.size() > AllEvents.size())
                    {
                        AllEvents = AllEventsDownloaded;

                        // The day list and rows are rebuilt while the lock is held, so getEvents
                        // cannot swap AllEvents halfway through.
                        EventsByDay = EventUtilities.buildDayStructure(AllEvents);

                        data = new Vector<RowData>();
                        for (Integer i=0; i < EventsByDay.size(); i++) {
                            EventDayStruct thisDay = EventsByDay.get(i);
                            rd = new RowData(thisDay);
                            data.add(rd);
                        }

                        // Records the download time under id 999999 and key "EVENTDOWNLOAD", the
                        // entry getEvents checks for age. It is written only when the count grew.
                        CacheData.saveCache(v.getContext(),999999,"EVENTDOWNLOAD",null);
                        // getActivity is used only while added.
                        if (EventStreamFragment.this.isAdded()) {
                            // isAdded is checked first because getActivity returns null once the
                            // fragment is detached; the grid and snackbar must be touched on the
                            // UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buildEventTable();
                                    showUpdatedEventsAlert();
                                }
                            });
                        }
                    }
                    else{

                        if (EventStreamFragment.this.isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNoUpdatedEventsAlert();
                                }
                            });
                        }
                    }
                }
            }
        }).start();

    }

    private void showNoUpdatedEventsAlert() {

        try {

            // Snackbar.make throws IllegalArgumentException when it finds no suitable parent above
            // the given view; that case is logged and the alert is skipped.
            Snackbar.make(v, "No new events found", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        }
        catch (IllegalArgumentException e)
        {
            Log.d("QSMainActivity",e.getMessage());
        }


    }

    private void showUpdatedEventsAlert() {

        try {

            Snackbar.make(v, "New events added", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        }
        catch (IllegalArgumentException e)
        {
            Log.d("QSMainActivity",e.getMessage());
        }


    }

    /**
     * synchronized locks the fragment itself, the same lock the worker in getDownloadedEvents
     * holds, so the event lists are never replaced by both threads at once.
     */
    public synchronized void getEvents() {

        /** Get array of events **/
        EventsAdapter dbEvents = new EventsAdapter(v.getContext());
        // The local database is read first, so the screen fills without waiting for the network.
        AllEvents = dbEvents.getAllEvents(initialViewOfScreen);

        // The search bar, which clears the filters when tapped, is shown only while a search is
        // active. getAllEvents has just recorded "isSearch" for this load.
        isSearched = userDefaults.getBooleanPreference(context,"isSearch");
        // The bar is shown only while a search is active; tapping it clears the filters.
        if(!isSearched){
            searchLayout.setVisibility(View.GONE);
        }
        else{
            searchLayout.setVisibility(View.VISIBLE);
        }

        /** Build Events by day **/
        EventsByDay = EventUtilities.buildDayStructure(AllEvents);

        // Rebuilt from scratch on every call, one row per day, in buildDayStructure's order.
        data = new Vector<RowData>();
        for (Integer i=0; i < EventsByDay.size(); i++) {
            EventDayStruct thisDay = EventsByDay.get(i);
            rd = new RowData(thisDay);
            data.add(rd);
        }

        // The grid is drawn from local data before any download is started.
        buildEventTable();

        /** Download events when there is no cache entry or it is older than a day **/
        CacheStruct cache = CacheData.getCache(getContext(),999999,"EVENTDOWNLOAD");
        // A missing entry means no download has been recorded yet, so one is started at once.
        if(cache == null)
        {
            getBookingsFromQS();
        }
        else {

            // Downloads again when the utility reports that the entry's creation time is over one
            // DAY ago; otherwise the local data stands until the user refreshes.
            Boolean timeCheck = Utilities.dateTimeDifferenceCheckOverInterval(cache.datecreated,1,"DAY");
            if(timeCheck)
            {
                getBookingsFromQS();
            }
        }
    }

    public void showSearchDialog() {
        // Any existing "searchdialog" is removed in the same transaction, so only one search
        // dialog is shown at a time.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("searchdialog");
        if (prev != null) {
            ft.remove(prev);

        }
        // The transaction goes on the back stack, so Back pops it and closes the dialog.
        ft.addToBackStack(null);
        EventSearchDialog esd = EventSearchDialog.newInstance();
        esd.show(ft, "searchdialog");
    }



    private void buildEventTable() {
        // The inflater is kept in a field because EventStreamAdapter.getView inflates cells with
        // it; it must be set before the adapter is attached.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridMainRank = (GridView) v.findViewById(R.id.main_rank_grid);
        // A new adapter over the current data replaces the old one on each call, so the grid
        // always reflects the latest rows.
        EventStreamAdapter adapter = new EventStreamAdapter(getActivity().getBaseContext(), R.layout.fragment_event_stream, R.id.main_rank_grid, data);
        gridMainRank.setAdapter(adapter);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast only happens after the instanceof check; any other host fails fast at attach
        // time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so onButtonPressed does not reach a host that is gone.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Binds one day per grid cell: date labels, event count, an upcoming marker, and a horizontal
     * RecyclerView of that day's events.
     */
    private class EventStreamAdapter extends ArrayAdapter<RowData> {

        public EventStreamAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) {
            super(context, resource, textViewResourceId, objects);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            RowData rowData = getItem(position);

            View row = convertView;
            ViewHolder holder = null;

            // A new row inflates the cell layout and stores a ViewHolder in its tag; a recycled
            // row reuses the holder already in its tag.
            if (row == null) {
                row = mInflater.inflate(R.layout.fragment_event_stream_cell, null);
                holder = new ViewHolder(row);
                row.setTag(holder);

            }
            else {
                holder = (ViewHolder) row.getTag();
            }

            /** Get references to the textview attributes in the Row **/

            TextView dayLabel = holder.getEventDate();
            TextView monthLabel = holder.getEventMonth();
            TextView yearLabel = holder.getEventYear();
            TextView upcomingLabel = holder.getUpcomingLabel();


            /** Check if Upcoming event **/
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM");
            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");

            // The day difference between now and this day decides both the marker label and the
            // background below.
            Long dateDifference = Utilities.dateTimeDifference(rowData.EventDay.day, "DAY");
            String day = sdfDay.format(rowData.EventDay.day);
            String month = sdfMonth.format(rowData.EventDay.day);
            String year = sdfYear.format(rowData.EventDay.day);

            // Hidden first because a recycled row may still show the label from a day it bound
            // before.
            upcomingLabel.setVisibility(View.GONE);

            // 1 gives "Last Event" and 0 gives "Upcoming Event"; other values leave the label
            // hidden.
            if (dateDifference == 1) {
                upcomingLabel.setVisibility(View.VISIBLE);
                upcomingLabel.setText("Last Event");
            }
            if (dateDifference == 0) {
                upcomingLabel.setVisibility(View.VISIBLE);
                upcomingLabel.setText("Upcoming Event");
            }


            dayLabel.setText(day);
            monthLabel.setText(month.toUpperCase());
            yearLabel.setText(year);

            TextView eventNumber = holder.getEventNumber();
            // The count is the number of events grouped under this day.
            eventNumber.setText(rowData.EventDay.events.size() + "");


            RecyclerView recyclerView = holder.getRecyclerView();

            // Days with a difference of 1 or less get the darker background. Others are reset to
            // transparent explicitly, since recycled rows keep their old color.
            if (dateDifference <= 1) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.flatWhiteDark));

            } else {
                recyclerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            // Each bind sets a fresh horizontal layout manager and adapter, so a recycled row
            // shows only this day's events.
            recyclerView.setLayoutManager(horizontalLayoutManager);

            // The adapter gets this day's events, the day itself and the fragment manager.
            EventsRecyclerViewAdapter erva = new EventsRecyclerViewAdapter(getActivity(), mNames, rowData.EventDay.events,rowData.EventDay,getFragmentManager());
            recyclerView.setAdapter(erva);


            return row;

        }

    }

    /**
     * Looks up each child view on first request and caches it, so a recycled row runs findViewById
     * only once per child.
     */
    private class ViewHolder {

        private View mRow = null;
        private TextView eventDate = null;
        private TextView eventMonth = null;
        private TextView eventYear = null;
        private TextView eventNumber = null;
        private TextView eventUpcoming = null;
        private RecyclerView recyclerView = null;

        public ViewHolder(View row) {
            super();
            this.mRow = row;
        }

        public TextView getEventDate() {
            if (eventDate == null) {
                eventDate = (TextView) mRow.findViewById(R.id.eventDateLabel);
            }
            return eventDate;
        }

        public TextView getEventMonth() {
            if (eventMonth == null) {
                eventMonth = (TextView) mRow.findViewById(R.id.eventMonthLabel);
            }
            return eventMonth;
        }


        public TextView getEventYear() {
            if (eventYear == null) {
                eventYear = (TextView) mRow.findViewById(R.id.eventYearLabel);
            }
            return eventYear;
        }

        public TextView getEventNumber() {
            if (eventNumber == null) {
                eventNumber = (TextView) mRow.findViewById(R.id.eventNumberLabel);
            }
            return eventNumber;
        }

        public TextView getUpcomingLabel() {
            if (eventUpcoming == null) {
                eventUpcoming = (TextView) mRow.findViewById(R.id.upcomingFlag);
            }
            return eventUpcoming;
        }

        public RecyclerView getRecyclerView() {
            if (recyclerView == null) {
                recyclerView = (RecyclerView) mRow.findViewById(R.id.recyclerView);
            }
            return recyclerView;
        }


    }

    /**
     * Wraps one EventDayStruct per grid row; toString delegates to the day.
     */
    private class RowData {

        protected EventDayStruct EventDay;

        RowData(EventDayStruct eds) {


            EventDay = eds;
        }

        @Override
        public String toString() {
            return EventDay.toString();
        }

    }
}
