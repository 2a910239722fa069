/*
 * Hosts a tabbed notice board for one event. It reads the event ID and day from its arguments and
 * loads the event record through EventsAdapter. It then builds a ViewPager whose only page is the
 * attendees list, linked to a TabLayout so the tab titles come from the pager adapter. Loading
 * happens in onCreateView before setupUI, since the pager adapter is built with the ID and the
 * event.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentNoticeBoard extends Fragment {

    /**
     * Stays null when the arguments lack "eventID"; in that case the pager adapter receives null
     * for both the ID and the event.
     */
    Integer currentEventId;
    EventsStruct currentEvent;
    EventDayStruct eventDay;

    UserDefaults userDefaults;

    View v;
    Context context;

    public FragmentNoticeBoard() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_notice_board, container, false);


        context = getContext();
        userDefaults = new UserDefaults();

        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("eventID")) {
                currentEventId = args.getInt("eventID");
                EventsAdapter eAdapter = new EventsAdapter(context);
                currentEvent = eAdapter.getIndividualEvent(currentEventId);
                eventDay = (EventDayStruct) args.getSerializable("eventDay");
            }
        }

        setupUI();


        return v;
    }


    private void setupUI() {

        ViewPager pager = v.findViewById(R.id.noticePager);
        // The pages are managed by this screen's child fragment manager.
        ViewPageAdapterNoticeBoard adapter = new ViewPageAdapterNoticeBoard(getChildFragmentManager(), currentEventId, currentEvent);

        FragmentNoticeBoardAttendees fnba = new FragmentNoticeBoardAttendees();
        adapter.addFragment(fnba, "Attendees");

        pager.setAdapter(adapter);

        TabLayout tabLayout = v.findViewById(R.id.connectionTabBar);
        // Clearing first drops any tabs left from the layout before setupWithViewPager fills the
        // bar from the adapter's page titles.
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(pager);

    }





}
