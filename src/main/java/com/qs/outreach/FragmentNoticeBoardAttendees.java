/*
 * Shows who attends one event and lets the user switch their own attendance on or off.
 * onCreateView loads the event, sets the switch from the stored attendance flag and calls
 * getAttendees, which GETs the attendee lists and fills a horizontal list of qs entries and a
 * vertical list of clients. Toggling the switch calls upDateAttendance, which POSTs the new
 * status; on success it updates the local record and reloads the lists, and on any failure
 * returnSwitchToDefault flips the switch back. Network replies can arrive after the screen is
 * gone, so each callback checks isAdded before touching views.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNoticeBoardAttendees extends Fragment {
    private static final String TAG = "FragmentNoticeBoardAtte";

    Context context;
    UserDefaults userDefaults;
    RequestQueue requestQueue;
    EventsAdapter eAdapter;
    Switch iAmAttendingMainSwitch;

    View v;
    Integer currentEventId;
    EventsStruct currentEvent;

    /**
     * Both arrays are replaced on each successful getAttendees reply and read by the build
     * methods; they stay null until the first reply.
     */
    JSONArray QSArray;
    JSONArray ClientArray;

    public FragmentNoticeBoardAttendees() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_notice_board_attendees, container, false);

        context = getContext();
        userDefaults = new UserDefaults();
        requestQueue = MySingleton.getInstance(context).getRequestQueue();
        Bundle args = this.getArguments();
        // Bundle.getInt yields 0 when the key is absent.
        currentEventId = args.getInt("currentEventId");

        eAdapter = new EventsAdapter(context);
        currentEvent = eAdapter.getIndividualEvent(currentEventId);

        iAmAttendingMainSwitch = v.findViewById(R.id.iAmAttendingMainSwitch);
        // The initial state is set before the listener is attached, so it sends no request.
        iAmAttendingMainSwitch.setChecked(currentEvent.isAttending);

        iAmAttendingMainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    upDateAttendance(1);
                } else {
                    upDateAttendance(0);
                }
            }
        });

        getAttendees();

        return v;

    }

    /**
     * Maps 1 to status "attending" and 0 to "delete", then POSTs coreID, userID, eventID and
     * status with immediate priority. For example, turning the switch on for event 12 sends
     * status=attending and eventID=12. The switch has already moved when this runs, so every
     * failure path undoes it.
     */
    private void upDateAttendance(final Integer attendingFinal) {
        // Uses the activity's content view as the Snackbar anchor, so the fragment must be
        // attached when this runs.
        View rootView = getActivity().findViewById(android.R.id.content);
        Snackbar.make(rootView, "Updating Attendance status", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        Integer coreId = userDefaults.getIntegerPreference(context, "coreId");
        Integer userId = userDefaults.getIntegerPreference(context, "userId");
        String attend = "";
        if (attendingFinal == 0) {
            attend = "delete";
        } else {
            attend = "attending";
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("coreID", String.valueOf(coreId));
        params.put("userID", String.valueOf(userId));
        params.put("eventID", String.valueOf(currentEventId));
        params.put("status", attend);

        // Logs the full parameter map, including the user and core IDs.
        Log.d(TAG, params.toString());

        try {
            MyStringRequest postRequest = new MyStringRequest(params, Request.Method.POST, UrlUtilities.returnURLs("UPDATEATTENDANCE"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Only checks that the response parses as JSON
                                JSONObject jsonA = new JSONObject(response);
                                // The local record changes only after the server replies with
                                // parsable JSON, then the lists are reloaded while the screen is
                                // still shown.
                                EventData.updateAttendance(context, currentEventId, attendingFinal);
                                if (isAdded()) {
                                    getAttendees();
                                }
                            } catch (JSONException e) {
                                // Skipped once the screen is gone, since the revert touches the
                                // activity and the switch.
                                if (isAdded()) {
                                    returnSwitchToDefault(attendingFinal);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isAdded()) {
                                returnSwitchToDefault(attendingFinal);
                            }
                        }
                    }) {
                @Override
                public Priority getPriority() {
                    // IMMEDIATE lets this request go ahead of normal-priority requests waiting in
                    // the shared queue, such as the attendee GET.
                    return Priority.IMMEDIATE;
                }
            };
            requestQueue.add(postRequest);

        } catch (Exception e){
            if (isAdded()) {
                returnSwitchToDefault(attendingFinal);
            }
        }

    }

    /**
     * attendingStatus is the value that failed, so the switch goes to its opposite: a failed 1
     * sets it off, and a failed 0 sets it on.
     */
    private void returnSwitchToDefault(final Integer attendingStatus) {
        View rootView = getActivity().findViewById(android.R.id.content);
        Snackbar.make(rootView, "Error updating attendance status. Please check your network.", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        // Without removing the listener, setChecked would fire onCheckedChanged and send a new
        // update for the reverted value, which could fail and revert again.
        iAmAttendingMainSwitch.setOnCheckedChangeListener(null);

        if (attendingStatus == 1) {
            iAmAttendingMainSwitch.setChecked(false);
        } else {
            iAmAttendingMainSwitch.setChecked(true);
        }

        // Reattaches the same toggle behaviour that onCreateView installs.
        iAmAttendingMainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    upDateAttendance(1);
                } else {
                    upDateAttendance(0);
                }
            }
        });
    }


    /**
     * The query uses the id field of the loaded event record. The reply must hold an object
     * "result" with arrays "qs" and "clients". A reply missing any of them is dropped silently,
     * and a network error is only logged; either way the lists stay as they were.
     */
    private void getAttendees() {
        View rootView = getActivity().findViewById(android.R.id.content);
        Snackbar.make(rootView, "Updating Attendees", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        RequestQueue queue = MySingleton.getInstance(getContext()).getRequestQueue();

        String urlString = "";
        urlString = UrlUtilities.returnURLs("WHOISATTENDING") + "?eventID=" + currentEvent.id;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("result");
                            QSArray = jsonObject.getJSONArray("qs");
                            ClientArray = jsonObject.getJSONArray("clients");
                            // The views need the activity, so a reply after leaving only keeps the data.
                            if (isAdded()) {
                                buildQSView();
                                buildClientView();
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        }
        );
        queue.add(stringRequest);
    }

    private void buildQSView() {

        RecyclerView rv = v.findViewById(R.id.qsAttendeeRecyclerView);

        // Attendee entries from the qs array scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);

        // A fresh adapter replaces the previous one on every reload.
        QSAttendeesRecyclerViewAdapter adapter = new QSAttendeesRecyclerViewAdapter(getActivity(), QSArray, getFragmentManager());

        rv.setAdapter(adapter);

    }



    /**
     * Each call makes a new adapter over the latest ClientArray, so a reload replaces the whole
     * list rather than updating rows.
     */
    private void buildClientView() {
        RecyclerView rv = v.findViewById(R.id.qsClientRecycleView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);

        QSAttendeesClientsRecyclerViewAdapter adapter = new QSAttendeesClientsRecyclerViewAdapter(getActivity(), ClientArray, getFragmentManager());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // Rebuilt on every reload: one divider is enough.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(dividerItemDecoration);
        }

        rv.setAdapter(adapter);
    }




}
