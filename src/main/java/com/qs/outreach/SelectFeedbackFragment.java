/*
 * Shows a screen where the user either completes feedback for an event or skips straight to
 * uploading data. onCreateView reads the event id from the arguments and loads that event, then
 * setupUI fills the city label and wires both buttons. Each button passes the same event id on to
 * the next fragment, which replaces this one in the shared container.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class SelectFeedbackFragment extends Fragment{
    Integer currentEventID;
    EventsStruct currentEvent;
    EventDayStruct eventDay;
    View rootView;

    /*Displays Main Tour Date & City label*/
    TextView  MainTapEventCityLabel;
    Button completeFeedbackButton, skipFeedbackButton;

    CacheAdapter cache;
    UserDefaults userDefaults;
    Context context;
    OnDayStruct onDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_feedback, container, false);
        userDefaults = new UserDefaults();
        context = getContext();
        cache = new CacheAdapter(context);
        onDay = new OnDayStruct();


        // setupUI reads currentEvent.id, so the fragment must be created with an "eventID"
        // argument naming a stored event.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("eventID")) {

                currentEventID = args.getInt("eventID");
                EventsAdapter eventsAdapter = new EventsAdapter(context);
                currentEvent = eventsAdapter.getIndividualEvent(currentEventID);
                eventDay = (EventDayStruct) args.getSerializable("eventDay");
            }
        }
        setupUI();

        return rootView;
    }

    private void setupUI(){
        CacheData.getCache(context, currentEvent.id, "ONDAYTAPDETAILS");

        MainTapEventCityLabel = (TextView) rootView.findViewById(R.id.MainskipEventCityLabel);
        // The label joins the long tour name and the city, e.g. tour "Tour A" in "Lisbon" shows
        // "Tour A - Lisbon".
        MainTapEventCityLabel.setText(currentEvent.tourNameLong + " - " + currentEvent.city);

        completeFeedbackButton = (Button) rootView.findViewById(R.id.completeFeedbackButton);
        skipFeedbackButton = (Button) rootView.findViewById(R.id.skipFeedbackButton);

        skipFeedbackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("eventID", currentEventID);
                Fragment fragment = new UploadDataFragment();
                // Skipping goes to UploadDataFragment, bypassing the feedback form.
                goToFragment(fragment, bundle, true);

            }
        });

        completeFeedbackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("eventID", currentEventID);
                Fragment fragment = new FragmentFeedback();
                goToFragment(fragment, bundle, true);

            }
        });
    }

    /**
     * Replaces whatever is in fragment_container under the tag "MainEventFragment" and always
     * pushes the change onto the back stack, so Back returns to this screen.
     */
    private void goToFragment(Fragment fragment, Bundle args, Boolean addToStack) {

        // Arguments are attached before the transaction, so the next fragment has the event id
        // when it is created.
        fragment.setArguments(args);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, "MainEventFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
