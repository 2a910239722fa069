package com.qs.outreach;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one event's agenda as room header rows followed by their timeslot rows. The user's own
 * slot is pinned in a panel at the top with a reminder toggle.
 */
public class AgendaFragment extends Fragment {

    private static final String TAG = "AgendaFragment";

    List<AgendaStruct> AllAgendas = new ArrayList<>();
    List<JSONObject> rows = new ArrayList<>();
    View rootView;
    RecyclerView recycleAgendaView;
    EventDayStruct eventDay;
    EventsStruct currentEvent;
    String currentRoom;
    String presentingRoom;
    Integer presentingId;
    Date presentingStart;
    Boolean hasNotification = false;
    Integer coreId;
    UserDefaults userDefaults;
    Context context;


    TextView startTimeLbl;
    TextView endTimeLbl;

    RelativeLayout presentingRelativeLayout;
    TextView presentingAgendaTitle;
    TextView presentingAgendaSubtitle;
    TextView presentingAgendaRoom;
    TextView presentingAgendaStartTime;
    TextView presentingAgendaEndTime;
    ToggleButton notificationButton;

    public AgendaFragment() {
        // Required empty public constructor
    }

    /**
     * param1 and param2 are not read. The caller must set the eventDay and eventStruct arguments
     * on the fragment itself.
     */
    public static AgendaFragment newInstance(String param1, String param2) {
        AgendaFragment fragment = new AgendaFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_agenda, container, false);

        // Get the arguments to format texts
        Bundle args = this.getArguments();
        // currentEvent is only set when eventDay is present, yet setupUI and getAgendaItems both
        // read it. The arguments must therefore carry eventStruct together with eventDay.
        if (args != null && args.containsKey("eventDay")) {
            this.eventDay = (EventDayStruct) args.getSerializable("eventDay");
            this.currentEvent = (EventsStruct) args.getSerializable("eventStruct");
        }

        // get the context
        this.context = getContext();

        // get the userdefaults
        userDefaults = new UserDefaults();
        // Compared with each panelist's core_id to find the slot this user presents.
        this.coreId = userDefaults.getCoreId(this.context);

        // Get the ui and populate it
        setupUI();

        // Get the agenda items for the table
        getAgendaItems();




        return rootView;
    }



    private void setupUI() {

        this.presentingRelativeLayout = rootView.findViewById(R.id.presentingRelativeLayout);

        // Format the times
        SimpleDateFormat df = new SimpleDateFormat("h.mma");
        startTimeLbl = (TextView) rootView.findViewById(R.id.agenda_fair_starts);
        endTimeLbl = (TextView) rootView.findViewById(R.id.agenda_fair_ends);
        String answerStartTime = df.format(currentEvent.startTime);
        String answerEndTime = df.format(currentEvent.endTime);
        startTimeLbl.setText(answerStartTime);
        endTimeLbl.setText(answerEndTime);

        // Setup our class variables
        this.recycleAgendaView = (RecyclerView) rootView.findViewById(R.id.agendaRecycleView);

    }

    private void getAgendaItems() {

        // Use the cache if there is one, else load the agenda

        // get the cache
        CacheStruct cache = CacheData.getCache(getContext(), currentEvent.id, "AGENDA");

        // Check if there is cache
        if (cache == null) {
            // With no cache the table stays empty until the network reply arrives.
            getAgenda();

        } else {

            // Call for new agenda if the cache is over a day old
            Boolean overLimit = false;

            // Check the cache's time against 1 day
            overLimit = Utilities.dateTimeDifferenceCheckOverInterval(cache.datecreated, 1, "DAY");

            // format the binary cache into the correct bean
            String jsonTopLevel = new String(cache.data);

            // Parse agendas
            Gson gson = new Gson();
            // A TypeToken is needed because Gson cannot see the List element type at runtime
            // through erasure.
            Type panelsType = new TypeToken<List<AgendaStruct>>(){}.getType();
            this.AllAgendas = gson.fromJson(jsonTopLevel, panelsType);

            // Show agenda in the table

            buildAgendaForTable();

            // The cached agenda is shown first. When it is over a day old a refresh runs, and its
            // result replaces the rows.
            if (overLimit) {
                getAgenda();
            }


        }

    }

    private void getAgenda() {

        Snackbar.make(getActivity().findViewById(android.R.id.content), "Updating Agenda", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        // the app's one volley queue
        RequestQueue queue = MySingleton.getInstance(getContext()).getRequestQueue();
        // The event id is sent as a query parameter. The same id keys the cache read and write.
        String url = UrlUtilities.returnURLs("AGENDA") + "?eventID=" + this.currentEvent.id;

        // Setup request for the agenda
        StringRequest getReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Parse the agenda beans from the response
                try {

                    // create JSONonject out of the response
                    JSONObject jsonTopLevel = new JSONObject(response);

                    // Get the top level result
                    JSONArray jsonResults = jsonTopLevel.getJSONArray("result");

                    // Replace any agenda already loaded from the cache
                    AllAgendas.clear();

                    // Loop through and parse the json string
                    for(int index = 0; index < jsonResults.length(); index++) {
                        // Each element is re-parsed from its string form into a fresh JSONObject.
                        JSONObject jsonRow = new JSONObject(jsonResults.getString(index));
                        AgendaStruct agendaEntry = new AgendaStruct();
                        agendaEntry.setObjectByJSON(jsonRow);
                        AllAgendas.add(agendaEntry);
                    }

                    // Check for agendas
                    if (AllAgendas.size() > 0) {

                        // Save the new agendas to the local cache
                        Gson gson = new Gson();
                        String json = gson.toJson(AllAgendas);
                        byte[] bytes = json.getBytes();
                        CacheData.saveCache(context, currentEvent.id, "AGENDA", bytes);

                    }

                    // Update the UI
                    if (isAdded()) {

                        // Skipped once the fragment is no longer added.
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Agenda has been updated", Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                        // Show agenda in table
                        buildAgendaForTable();
                    }

                } catch (JSONException e) {
                    Log.d("Error.Response", "Agenda reply not read: " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        });


        // Add the request to the RequestQueue.
        queue.add(getReq);

    }

    private void buildAgendaForTable() {

        // This is set once any timeslot in any agenda matches the user. After that the panel is
        // not hidden again on later agendas.
        Boolean foundPresenting = false;

        // Rebuild the rows from scratch
        this.rows.clear();

        // Loop of the big object
        for (int index = 0; index < AllAgendas.size(); index++) {

            List<RoomStruct> rooms = AllAgendas.get(index).rooms;

            //Loop through the rooms and add in the room row object and the timeslot row objects to rows
            for(int iroom = 0; iroom < rooms.size(); iroom++) {
                // Add a room cell then create timeslots
                RoomStruct room = rooms.get(iroom);

                // Create the title row json object
                JSONObject titleRow=new JSONObject();

                Log.d("ROOMS", room.roomName);

                try {

                    titleRow.put("type", "room");
                    titleRow.put("name",room.roomName);

                    this.rows.add(titleRow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Kept in a field so the presenting panel can name the room.
                this.currentRoom = room.roomName;

                // Loop through the timeslots and add those to the table
                List<AgendaTimeslotStruct> agendaTimeslotStructs = room.agendaTimeSlots;

                for(int itimeslot = 0; itimeslot < agendaTimeslotStructs.size(); itimeslot++) {

                    // Get the timeslot
                    AgendaTimeslotStruct timeslot = agendaTimeslotStructs.get(itimeslot);

                    // Build the presenter line
                    List<PanelistStruct> panelists = timeslot.panelists;
                    List<String> nameParts = new ArrayList<String>();
                    Boolean presentingRow = false;
                    for(int ipanelist = 0; ipanelist < panelists.size(); ipanelist++) {

                        PanelistStruct panelist = panelists.get(ipanelist);

                        nameParts.add(panelist.name);

                        // Get the core id
                        Integer cid = panelist.core_id;
                        // A panelist with no core_id never matches, because Integer.equals(null)
                        // is false.
                        if (this.coreId.equals(cid)) {
                            presentingRow = true;
                        }

                    }

                    // With no panelists the row shows an empty presenters line rather than a bare
                    // "Presented By".
                    String presenters = "";
                    if (nameParts.size() > 0) {
                        presenters = "Presented By " + TextUtils.join(", ", nameParts);
                    }

                    // Create the timeslot row json object
                    JSONObject timeslotRow=new JSONObject();

                    try {

                        SimpleDateFormat df = new SimpleDateFormat("h.mma");
                        String answerStartTime = df.format(timeslot.startTime);
                        String answerEndTime = df.format(timeslot.endTime);

                        timeslotRow.put("type", "timeslot");
                        timeslotRow.put("title", timeslot.title);
                        timeslotRow.put("subtitle",timeslot.subtitle);
                        timeslotRow.put("presenters",presenters);
                        timeslotRow.put("startTime",answerStartTime);
                        timeslotRow.put("endTime",answerEndTime);
                        timeslotRow.put("highlight", presentingRow);

                        this.rows.add(timeslotRow);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // If the user presents in several slots, each one overwrites the panel,
                    // presentingId and presentingRoom. The last one in iteration order wins.
                    if (presentingRow == true) {

                        // Format the times
                        SimpleDateFormat df = new SimpleDateFormat("h.mma");
                        String answerStartTime = df.format(timeslot.startTime);
                        String answerEndTime = df.format(timeslot.endTime);

                        // Set the presenting panel

                        this.presentingAgendaTitle = (TextView) rootView.findViewById(R.id.presentingAgendaTitle);
                        this.presentingAgendaSubtitle = (TextView) rootView.findViewById(R.id.presentingAgendaSubtitle);
                        this.presentingAgendaRoom = (TextView) rootView.findViewById(R.id.presentingAgendaRoom);
                        this.presentingAgendaStartTime = (TextView) rootView.findViewById(R.id.presentingAgendaStartTime);
                        this.presentingAgendaEndTime = (TextView) rootView.findViewById(R.id.presentingAgendaEndTime);

                        // Set the text of the items
                        this.presentingAgendaTitle.setText(timeslot.title);
                        this.presentingAgendaSubtitle.setText(timeslot.subtitle);
                        this.presentingAgendaRoom.setText("Room: " + this.currentRoom);
                        this.presentingAgendaStartTime.setText(answerStartTime);
                        this.presentingAgendaEndTime.setText(answerEndTime);

                        // Together with the event id, this forms the notification id used by
                        // checkNotificationSetting and setReminder.
                        this.presentingId = timeslot.id;
                        this.presentingStart = timeslot.startTime;
                        this.presentingRoom = this.currentRoom;
                        foundPresenting = true;

                        // Make the presenting agenda visible
                        this.presentingRelativeLayout.setVisibility(View.VISIBLE);

                        // Set the notification for the selected presenting item
                        setReminderButton();

                    }

                }

            }

            // Turn off the top if not the presenting fair
            if (! foundPresenting) {
                // Hidden only when no agenda up to and including this one had a matching slot.
                this.presentingRelativeLayout.setVisibility(View.GONE);
            }

        }

        // Called after every rebuild, from the cache and from the network, with a new adapter over
        // the same rows list.
        setRecycleView();

    }

    private void checkNotificationSetting() {

        // Must be computed the same way as in setReminder, or the lookup will not find the alarm
        // set there. For example, event 12 with timeslot 30 gives id 42.
        Integer notificationID = currentEvent.id + this.presentingId;
        Intent notificationIntent = new Intent(getActivity(), MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, notificationID);
        // FLAG_NO_CREATE returns null instead of creating one, so this only tests whether a
        // matching broadcast is already pending. The match uses the request code and the intent's
        // component, not its extras.
        PendingIntent test = PendingIntent.getBroadcast(getActivity(), notificationID, notificationIntent, PendingIntent.FLAG_NO_CREATE);
        if (test != null) {
            this.hasNotification = true;
            notificationButton.setChecked(true);
        } else {
            this.hasNotification = false;
            notificationButton.setChecked(false);
        }

    }

    /**
     * This runs once per matching slot. Each call re-reads the pending state and replaces the
     * click listener.
     */
    private void setReminderButton() {

        // Get the notification button
        this.notificationButton = (ToggleButton) rootView.findViewById(R.id.notificationButton);

        checkNotificationSetting();

        //Set the On Click Listener
        this.notificationButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The click has already flipped the toggle: turning it off cancels the reminder.
                if (!notificationButton.isChecked()) {
                    Intent notificationIntent = new Intent(getActivity(), MyNotificationPublisher.class);
                    PendingIntent reminder = PendingIntent.getBroadcast(getActivity(), currentEvent.id + presentingId, notificationIntent, PendingIntent.FLAG_NO_CREATE);
                    if (reminder != null) {
                        ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
                        reminder.cancel();
                    }
                    return;
                }

                LayoutInflater inflater = LayoutInflater.from(getContext());
                final View promptView = inflater.inflate(R.layout.reminder_time_set, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(promptView);

                // Get the spinner
                final Spinner userInput = (Spinner) promptView.findViewById(R.id.time_dropdown);


                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.time_array, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                userInput.setAdapter(adapter);
                // With cancel disabled, the dialog closes only through one of its two buttons.
                builder.setCancelable(false).setPositiveButton("Set reminder", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The selected text from time_array is put into the message as a count of
                        // minutes.
                        String result = userInput.getItemAtPosition(userInput.getSelectedItemPosition()).toString();
                        setReminder(result);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No reminder was set, so the toggle goes back off.
                        notificationButton.setChecked(false);
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });
    }

    private void setReminder(String timeToAlert) {

        Integer notificationID = currentEvent.id + this.presentingId;
        // The channel id is required for the notification to show on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), getString(R.string.CHANNEL_ID))
                .setSmallIcon(R.drawable.qs_logo)
                .setContentTitle("QS Outreach agenda notification")
                .setContentText("You have a presentation starting in " + timeToAlert + " minutes in room " + this.presentingRoom)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("You have a presentation starting in " + timeToAlert + " minutes in room " + this.presentingRoom))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory("reminder")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true);

        Intent intent = new Intent(getActivity(), MainActivity.class);

        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same id before making a
        // new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        Intent notificationIntent = new Intent(getActivity(), MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, notificationID);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        // The same id and component as the lookup in checkNotificationSetting. FLAG_CANCEL_CURRENT
        // makes the new notification extra replace an older one.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(getActivity(), notificationID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // This is an elapsed-realtime base, so the alarm time does not shift with wall-clock
        // changes. It is the chosen number of minutes before the timeslot starts.
        long futureInMillis = SystemClock.elapsedRealtime() + presentingStart.getTime() - Integer.parseInt(timeToAlert) * 60000L - System.currentTimeMillis();
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The WAKEUP type lets the alarm wake the device from sleep to deliver the broadcast.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, mPendingIntent);

    }

    private void setRecycleView() {
        // set up the RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleAgendaView.setLayoutManager(layoutManager);
        AgendaRecycleViewAdapter adapter = new AgendaRecycleViewAdapter(getActivity(), this.rows);
        // Rebuilt from the cache and again after the download: one divider is enough.
        if (recycleAgendaView.getItemDecorationCount() == 0) {
            recycleAgendaView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        recycleAgendaView.setAdapter(adapter);
    }


}
