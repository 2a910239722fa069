/*
 * Shows the connections recorded for one event as a scrolling list with three filter tabs, plus an
 * upload banner when some connections still need sending. onCreateView reads the event id and
 * starting connection type from the arguments and sets up the banner. It then calls
 * getInitialListing, which binds the tab views, loads the list through ConnectionData, fills the
 * per-tab counts, wires the tabs and attaches the adapter. Tapping a tab stores its filter in
 * currentFilter, recolours the three tabs, reloads the connections and pushes the new list into
 * the existing adapter. The banner opens UploadDataFragment in the same container and keeps this
 * screen on the back stack.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainConnectionListFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every later findViewById runs against it, so no setup
     * method may run before inflation.
     */
    View v;
    Context context;
    Integer currentEventID;
    EventsStruct currentEvent;
    /**
     * Starting filter and header text; stays "All" unless the arguments carry a connectionType.
     */
    String connectionType = "All";
    RecyclerView connectionListRecycleView;
    TextView AllConnectionsHeader;
    TextView numberRecordsLabel;

    //Top menu items
    TextView filterHeaderAllLabel;
    TextView filterHeaderOneLabel;
    TextView filterHeaderTwoLabel;
    TextView allRecordsCount;
    TextView oneRecordCount;
    TextView twoRecordCount;

    View dividerAll;
    View dividerOne;
    View dividerTwo;
    ConstraintLayout allFilterBtn;
    String filterAll;
    ConstraintLayout oneFilterBtn;
    String filterOne;
    String filterLabelOne;
    ConstraintLayout twoFilterBtn;
    String filterTwo;
    String filterLabelTwo;
    /**
     * Filter passed to ConnectionData when loading the list; it starts as connectionType and is
     * replaced by the tapped tab's filter string.
     */
    String currentFilter;


    /**
     * Replaced rather than mutated by each getConnections call; the adapter only sees a new list
     * after updateRecycleView hands it over.
     */
    List<ConnectionStruct> connections = new ArrayList<>();

    //For sending remaining connections
    ConstraintLayout sendConnectionsLayout;
    /**
     * Held as an Integer from ConnectionData and unboxed in the comparisons below.
     */
    Integer countUploadable;
    TextView connectionNeedUploadingCount;

    public static MainConnectionListFragment newInstance(String param1, String param2) {
        return new MainConnectionListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_main_connection_list, container, false);

        // Both keys are optional here. Without eventID, the id and event stay null; without
        // connectionType, the default "All" is kept.
        Bundle bundle = getArguments();
        context = getContext();

        if (bundle != null) {
            if (bundle.containsKey("eventID")) {
                currentEventID = bundle.getInt("eventID");
                currentEvent = new EventsAdapter(context).getIndividualEvent(currentEventID);
            }

            if (bundle.containsKey("connectionType")) {
                connectionType = bundle.getString("connectionType");
            }
        }

        // The banner is set up before the listing, but neither depends on the other, only on the
        // arguments read above and the inflated view.
        checkForNeededUpload();
        getInitialListing();

        return v;
    }

    public void getInitialListing() {
        // These strings are the filter values handed to ConnectionData for each tab; filterOne and
        // filterTwo also drive the tab counts.
        filterAll = "ALL";
        filterOne = "Highlighted";
        filterTwo = "Seminar";

        // The list first opens with connectionType as its filter, e.g. "All" when no type was
        // passed, while tapping the All tab later sets "ALL".
        currentFilter = connectionType;

        //Filter buttons
        allFilterBtn = (ConstraintLayout) v.findViewById(R.id.allFilterBtn);
        oneFilterBtn = (ConstraintLayout) v.findViewById(R.id.oneFilterBtn);
        twoFilterBtn = (ConstraintLayout) v.findViewById(R.id.twoFilterBtn);

        //Dividers
        dividerAll = (View) v.findViewById(R.id.dividerAll);
        dividerOne = (View) v.findViewById(R.id.dividerOne);
        dividerTwo = (View) v.findViewById(R.id.dividerTwo);

        //Header Labels
        filterHeaderAllLabel = (TextView) v.findViewById(R.id.filterHeaderAllLabel);
        filterHeaderOneLabel = (TextView) v.findViewById(R.id.filterHeaderOneLabel);
        filterHeaderTwoLabel = (TextView) v.findViewById(R.id.filterHeaderTwoLabel);

        //Record count
        allRecordsCount = (TextView) v.findViewById(R.id.allRecordsCount);
        oneRecordCount = (TextView) v.findViewById(R.id.oneRecordCount);
        twoRecordCount = (TextView) v.findViewById(R.id.twoRecordCount);

        // getConnections must run before setupRecycleView, because the adapter is created around
        // the connections list loaded here.
        getConnections();
        setupCounts();
        setupButtons();
        setupRecycleView();
    }

    /**
     * Each tab's count is its own ConnectionData query, the All tab using the literal "All" rather
     * than filterAll. The counts are set once here, so switching tabs does not change them; a
     * returned "12" is shown as "12 records".
     */
    private void setupCounts(){
        // All three counts come back from ConnectionData as strings.
        String allCount = ConnectionData.countConnections(context, currentEventID, "All");
        String filterOneCount = ConnectionData.countConnections(context, currentEventID, filterOne);
        String filterTwoCount = ConnectionData.countConnections(context, currentEventID, filterTwo);

        allRecordsCount.setText(allCount + " records");
        oneRecordCount.setText(filterOneCount + " records");
        twoRecordCount.setText(filterTwoCount + " records");
    }

    /**
     * Each call passes the button to wire, the dividers, labels and buttons of the other two tabs
     * to dim, the tab's own views to highlight, and the filter it selects.
     */
    private void setupButtons() {
        setupFilterButton(allFilterBtn, Arrays.asList(dividerOne, dividerTwo), dividerAll, Arrays.asList(filterHeaderOneLabel, filterHeaderTwoLabel), filterHeaderAllLabel, Arrays.asList(oneFilterBtn, twoFilterBtn), allFilterBtn, filterAll);
        setupFilterButton(oneFilterBtn, Arrays.asList(dividerAll, dividerTwo), dividerOne, Arrays.asList(filterHeaderAllLabel, filterHeaderTwoLabel), filterHeaderOneLabel, Arrays.asList(allFilterBtn, twoFilterBtn), oneFilterBtn, filterOne);
        setupFilterButton(twoFilterBtn, Arrays.asList(dividerAll, dividerOne), dividerTwo, Arrays.asList(filterHeaderAllLabel, filterHeaderOneLabel), filterHeaderTwoLabel, Arrays.asList(allFilterBtn, oneFilterBtn), twoFilterBtn, filterTwo);
    }

    /**
     * The click handler captures the view lists and the filter through these final parameters; the
     * button itself is only used to attach the listener.
     */
    private void setupFilterButton(ConstraintLayout filterButton, final List<View> nonHighlightedViews, final View highlightView, final List<TextView> nonHighlightedText, final TextView highlightText, final List<ConstraintLayout> nonHighlightedConstraint, final ConstraintLayout highlightConstraint, final String filter) {
        filterButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentFilter = filter;
                        // The fragment's root view is reached through
                        // MainConnectionListFragment.this.v because the click parameter v shadows
                        // the field; its context resolves the colour resources.
                        FilterView.setUpViewBackgrounds(nonHighlightedViews, ContextCompat.getColor(MainConnectionListFragment.this.v.getContext(), R.color.flatWhiteDark), highlightView, ContextCompat.getColor(MainConnectionListFragment.this.v.getContext(), R.color.flatOrangeLight));
                        FilterView.setUpTextViewTextColor(nonHighlightedText, ContextCompat.getColor(MainConnectionListFragment.this.v.getContext(), R.color.flatWhiteDark), highlightText, ContextCompat.getColor(MainConnectionListFragment.this.v.getContext(), R.color.colorPrimaryDark));
                        FilterView.setUpConstraintViewBackgrounds(nonHighlightedConstraint, ContextCompat.getColor(MainConnectionListFragment.this.v.getContext(), R.color.flatWhite), highlightConstraint, ContextCompat.getColor(MainConnectionListFragment.this.v.getContext(), R.color.flatBlueHighlight));
                        // Reloading before updateRecycleView ensures the adapter receives the list
                        // for the newly chosen filter.
                        getConnections();
                        updateRecycleView();
                    }
                }
        );
    }

    private void checkForNeededUpload(){
        sendConnectionsLayout = (ConstraintLayout) v.findViewById(R.id.sendConnectionsLayout);

        // A count above zero shows and wires the banner; otherwise the banner is hidden with GONE
        // so it takes no space.
        countUploadable = ConnectionData.countUploadableConnections(context, currentEventID);

        if(countUploadable > 0) {
            connectionNeedUploadingCount = (TextView) v.findViewById(R.id.connectionNeedUploadingCount);

            // Example: a count of 1 reads "1 connection needs uploading…", and a count of 3 reads
            // "3 connections need uploading…".
            if(countUploadable == 1)
                connectionNeedUploadingCount.setText(countUploadable + " connection needs uploading to QS Outreach");
            else
                connectionNeedUploadingCount.setText(countUploadable + " connections need uploading to QS Outreach");

            sendConnectionsLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            // currentEventID is unboxed here, so this path relies on the eventID
                            // argument having been supplied.
                            bundle.putInt("eventID", currentEventID);

                            UploadDataFragment uploadDataFragment = new UploadDataFragment();
                            goToFragment(uploadDataFragment, bundle);
                        }
                    }
            );
        }else{
            sendConnectionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces whatever fills fragment_container and records the change on the back stack. Back
     * then returns to this list and runs its onCreateView again, which rebuilds the counts and
     * banner.
     */
    private void goToFragment(Fragment fragmentToChangeTo, Bundle bundle){
        fragmentToChangeTo.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentToChangeTo, "MainEventFragment");
        transaction.addToBackStack(null);

// Commit the transaction
        transaction.commit();
    }

    private void getConnections(){

        // The header views are looked up again on every call, since tab clicks also come through
        // here.
        numberRecordsLabel = (TextView) v.findViewById(R.id.numberRecordsLabel);
        connections = ConnectionData.getConnectionsForEventId(getContext(), currentEventID, currentFilter);
        // The number label shows the size of the filtered list, so unlike the tab counts it
        // follows the current filter.
        numberRecordsLabel.setText(String.valueOf(connections.size()));

        AllConnectionsHeader = (TextView) v.findViewById(R.id.AllConnectionsHeader);
        // The header uses connectionType, not currentFilter, so its text stays at the opening type
        // after tab clicks.
        AllConnectionsHeader.setText(connectionType + " connections");

    }

    private void updateRecycleView(){
            // Tab clicks can only arrive after getInitialListing has returned, by which time
            // setupRecycleView has attached the adapter cast here.
            ConnectionListRecycleViewAdapter adapter = (ConnectionListRecycleViewAdapter)connectionListRecycleView.getAdapter();
            adapter.UpdateDataList(connections);
            adapter.notifyDataSetChanged();
            // Scrolls back to the top so a newly filtered list is not shown from an old scroll
            // offset.
            connectionListRecycleView.smoothScrollToPosition(0);
    }

    private void setupRecycleView() {
        connectionListRecycleView = (RecyclerView)v.findViewById(R.id.connectionListRecycleView);
        // Vertical and not reversed, so the first connection sits at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        connectionListRecycleView.setLayoutManager(layoutManager);

        // The adapter starts with the list loaded by getConnections; later lists arrive through
        // UpdateDataList.
        ConnectionListRecycleViewAdapter adapter = new ConnectionListRecycleViewAdapter(getActivity(), connections, currentEventID, getFragmentManager());
        connectionListRecycleView.setAdapter(adapter);
    }

}
