/*
 * Uploads an event's stored connections to the server, one POST per connection, and shows how many
 * have been uploaded out of how many exist. setUI reads both counts, wires the buttons and checks
 * the network. A tap on upload disables the button and starts a new background task. That task
 * gathers the tapper details, the phone's group names and the rows to send, then queues a Volley
 * request for each row. Replies mark rows and raise the uploaded count, and a counter kept per run
 * tells when the last reply is in, so a failed run can be reported once. tryNetwork turns the
 * upload button on or off according to connectivity.
 */
package com.qs.outreach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDataFragment extends Fragment {
    private static final String TAG = "UploadDataFragment";

    /**
     * Captured once in onCreateView, before setUI, so the background task and the reply callbacks
     * use this context instead of calling getContext() again.
     */
    Context context;

    RequestQueue requestQueue;

    View rootView;
    /**
     * Filled from the cached JSON during an upload; its email, name and device id are copied into
     * the tap fields below.
     */
    OnDayStruct onDay;

    ProgressBarConnectionsAsync mConnectionsProgressSynch;

    Integer currentEventId;
    EventsStruct currentEvent;

    UserDefaults userDefaults;

    TextView uploadedCount;
    TextView uploadableCount;

    Button btnUploadConnections;
    Button retryNetworkButton;

    /**
     * countUploadable is the event's total under the All filter and stays fixed for the life of
     * the screen. countUploaded starts from the rows already marked and rises by one for each
     * successful reply.
     */
    Integer countUploadable;
    Integer countUploaded;

    Integer coreId;
    /**
     * Default to empty strings so the params below always get a value when no cached tap details
     * exist.
     */
    String tapEmail = "";
    String tapName = "";
    String schoolName;
    String tapDeviceId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_upload_data, container, false);

        context = getContext();

        //Get data passed in when loading fragment
        Bundle argObj = getArguments();
        if (argObj != null) {
            if (argObj.containsKey("eventID")) {
                currentEventId = argObj.getInt("eventID");
                // The task below needs the event record for its id and tourId, not only the number
                // passed in.
                currentEvent = EventData.getEvent(context, currentEventId);
            }
        }

        userDefaults = new UserDefaults();

        setUI();

        return rootView;
    }

    public void setUI() {

        // The request queue comes from the app-wide singleton, so these uploads share one queue
        // with other requests.
        requestQueue = MySingleton.getInstance(rootView.getContext()).getRequestQueue();

        countUploadable = Integer.valueOf(ConnectionData.countConnections(context, currentEventId, "All"));
        countUploaded = ConnectionData.countUploadedConnections(context , currentEventId);

        uploadedCount = rootView.findViewById(R.id.uploadedCount);
        uploadableCount = rootView.findViewById(R.id.uploadableCount);

        uploadedCount.setText(String.valueOf(countUploaded));
        uploadableCount.setText(String.valueOf(countUploadable));

        btnUploadConnections = rootView.findViewById(R.id.btnUploadConnections);

        retryNetworkButton = rootView.findViewById(R.id.retryNetworkButton);

        retryNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryNetwork();
            }
        });

        btnUploadConnections.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled and dimmed before the task starts, so a second tap cannot begin an
                // overlapping run; only tryNetwork turns the button back on.
                btnUploadConnections.setEnabled(false);
                btnUploadConnections.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.flatSkyBlueLight));

                // A new task is made on every tap, because an AsyncTask instance can be executed
                // only once.
                mConnectionsProgressSynch = new ProgressBarConnectionsAsync();
                mConnectionsProgressSynch.execute();
            }
        });

        // The network check runs last, after the listeners exist, so the button state it sets is
        // the one the user sees first.
        tryNetwork();

    }

    /**
     * Gathers the upload data off the main thread and then tracks the replies. queueCount holds
     * the requests still outstanding and isError records whether any of them failed. The Volley
     * callbacks update the fields shared with the fragment.
     */
    private class ProgressBarConnectionsAsync extends AsyncTask<Void, Integer, Void> {
        int count = 0;
        int queueCount = 0;
        Boolean isError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            count = 0;
            queueCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reset at the start of the run, so only failures from this run trigger the report in
            // requestEnded.
            isError = false;

            // The email, name and device id of the event's cached ONDAYTAPDETAILS row are sent
            // with every connection; with no row they are sent empty.
            CacheStruct onDayTapDetailsCacheRow = CacheData.getCache(context, currentEvent.id, "ONDAYTAPDETAILS");

            if (onDayTapDetailsCacheRow != null) {
                String onDayTapDetails = new String(onDayTapDetailsCacheRow.data);
                Gson onDayTapGson = new Gson();
                // TypeToken gives Gson the full target type for the parse.
                onDay = onDayTapGson.fromJson(onDayTapDetails, new TypeToken<OnDayStruct>(){}.getType());

                tapEmail = onDay.email;
                tapName = onDay.name;
                tapDeviceId = onDay.deviceId;
            }

            coreId = userDefaults.getIntegerPreference(context, "coreId");
            schoolName = userDefaults.getStringPreference(context, "schoolName");

            HashMap<String, String> currentPhoneGroups = new HashMap<>();

            // The phone's group names are joined once, for example two groups A and B become
            // "A,B", and the same string is sent with every connection.
            List<GroupStruct> phoneGroups = GroupData.getAllGroups(context);

            List<String> array = new ArrayList<>();
            for (int i=0; i<phoneGroups.size(); i++) {
                array.add(phoneGroups.get(i).groupName);
            }

            String groups = TextUtils.join(",", array);

            // Each row returned here gets a request of its own.
            List<ConnectionStruct> connections= ConnectionData.getConnectionsForUpload(context, currentEventId);

            String requestUrl = UrlUtilities.returnURLs("UPLOADPHONEDATA");
            // Set before any request is queued; each reply counts it down on the main thread.
            queueCount = connections.size();

            // Replies can arrive while this loop is still queueing. Because queueCount already
            // holds the full total, say 3, an early reply takes it to 2 and only the third reply
            // brings it to 0.
            for (int i=0; i<connections.size(); i++) {
                final ConnectionStruct connection = connections.get(i);

                HashMap<String,String> params = new HashMap<>();

                //event data
                params.put("event_id", String.valueOf(currentEventId));
                params.put("event_type_id", String.valueOf(currentEvent.tourId));

                // core data
                params.put("device_id", tapDeviceId == null ? "" : tapDeviceId);

                // connection data
                params.put("core_id", coreId == null ? "" : String.valueOf(coreId));
                params.put("card_number", connection.id == null ? "" : String.valueOf(connection.id));
                // Flags are sent as the strings "0" or "1".
                params.put("at_table", !connection.stand ? "0" : "1");
                params.put("in_seminar", !connection.seminar ? "0" : "1");
                params.put("highlighted", !connection.highlight ? "0" : "1");
                params.put("rating", connection.rating == null ? "" : connection.rating);
                params.put("notes", connection.notes == null ? "" : connection.notes);
                params.put("datecreated", connection.dateCreated == null ? "" : connection.dateCreated);
                params.put("post_type", "CONNECTIONS");
                params.put("groups", connection.groups == null ? "" : connection.groups);
                params.put("phoneGroups", groups == null ? "" : groups);
                params.put("tapEmail", tapEmail);
                params.put("tapName", tapName);
                params.put("schoolName", schoolName);

                Log.d(TAG, params.toString());


                try {
                    MyStringRequest stringRequest = new MyStringRequest(params, Request.Method.POST, requestUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        Log.d(TAG, jsonObject.toString());

                                        // A row is marked uploaded only after the response parses
                                        // as a JSON object. A non-JSON reply or an error leaves it
                                        // unmarked, and tryNetwork runs after the run's last reply.
                                        ConnectionData.markAsUploaded(context, connection.id, currentEventId);

                                        // The count is raised only after the row is marked, so the
                                        // label matches what is stored.
                                        countUploaded++;
                                        updateCount();
                                        requestEnded();

                                    } catch (JSONException err) {
                                        // A body that does not parse as JSON counts as a failure
                                        // but still ends the request, so the counter keeps moving
                                        // toward zero.
                                        isError = true;
                                        requestEnded();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    isError = true;
                                    requestEnded();
                                }
                            }
                    ) {
                        // IMMEDIATE puts these uploads ahead of lower-priority requests waiting in
                        // the shared queue.
                        @Override
                        public Request.Priority getPriority() {
                            return Request.Priority.IMMEDIATE;
                        }
                    };
                    // Volley sends the request on its own threads, so this loop only queues
                    // requests and does not wait for replies.
                    requestQueue.add(stringRequest);
                } catch(Exception error) {
                    tryNetwork();
                }
            }

            // Returns once every request is queued, not when replies are in, so onPostExecute does
            // not mark the end of an upload run.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        protected void updateCount() {
            uploadedCount.setText(String.valueOf(countUploaded));
            // Both counts are Integer objects, so equals compares their values; == would compare
            // object identity, and two boxed counts of 200 would usually not be the same object.
            if (countUploaded.equals(countUploadable)) {
                // Responses can arrive after the fragment is removed, so the snackbar and button
                // change are skipped then.
                if (isAdded()) {
                    Snackbar.make(rootView, "All connections have been uploaded", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    btnUploadConnections.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A failed run is reported once its last reply is in, so rows still on their way are not
         * queued again and one network dialog at most is shown.
         */
        protected void requestEnded() {
            // Every reply, whether it succeeded or failed, passes through here exactly once.
            queueCount--;
            // The report and network recheck wait until the count reaches zero; isAdded skips them
            // when the fragment is no longer attached.
            if (queueCount == 0 && isError && isAdded()) {
                Snackbar.make(rootView, "Some connections were not uploaded. Please try again.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                tryNetwork();
            }
        }

        protected void showError(String error) {

        }
    }

    /**
     * When offline, uploading is disabled and the retry button and a dialog are shown. When
     * online, uploading is enabled. This runs on setup, on retry, and after a run with a failed
     * request.
     */
    public void tryNetwork() {
        // check if there is an internet connection
        if (!Boolean.valueOf(Network.isNetworkConnectedStatic(getContext()))) {
            // disable the upload connections button
            btnUploadConnections.setEnabled(false);
            // Dimmed to the same colour used while an upload is running.
            btnUploadConnections.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.flatSkyBlueLight));

            // show the retry network button
            retryNetworkButton.setVisibility(View.VISIBLE);

            // set up Alert Box
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("Error");
            builder.setMessage("You are not connected to a network. Please connect then retry.");
            // Placeholder so the dialog creates its positive button; the real handler is attached
            // after show().
            builder.setPositiveButton("Retry Network", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // this will be overriden
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Show Alert Box
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Only available after show(); the View listener replaces the dialog's own click
            // handling.
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close the dialog box
                    dialog.cancel();

                    // Retry the network
                    tryNetwork();
                }
            });

        } else {
            // INVISIBLE keeps the retry button's space in the layout, so the other views do not
            // shift.
            retryNetworkButton.setVisibility(View.INVISIBLE);

            btnUploadConnections.setEnabled(true);
            btnUploadConnections.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.flatGreen));
        }
    }

}
