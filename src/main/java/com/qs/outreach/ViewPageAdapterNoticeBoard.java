package com.qs.outreach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of an event's notice board. Each page gets "currentEventId" and "currentEvent"; the
 * page ids include the event.
 */
public class ViewPageAdapterNoticeBoard extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Bundle pageArguments = new Bundle();
    private final Integer eventId;

    public ViewPageAdapterNoticeBoard(FragmentManager manager, Integer eventId, EventsStruct event) {
        super(manager);
        this.eventId = eventId;
        pageArguments.putInt("currentEventId", eventId);
        pageArguments.putSerializable("currentEvent", event);
    }

    public void addFragment(Fragment fragment, String title) {
        fragment.setArguments(new Bundle(pageArguments));
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((long) eventId << 8) + position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
