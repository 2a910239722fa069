/*
 * Keeps parallel lists of page fragments and titles in the order they are added. Each added
 * fragment gets its own copy of an argument bundle filled by the constructors.
 * FragmentPagerAdapter then asks for pages and titles by position.
 */
package com.qs.outreach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of one connection. Each page gets "currentEventId", "currentEvent" and "cardId".
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Bundle pageArguments = new Bundle();

    /** Pages for the event. */
    protected ViewPagerAdapter(FragmentManager manager, Integer eventId, EventsStruct event) {
        super(manager);
        pageArguments.putInt("currentEventId", eventId);
        pageArguments.putSerializable("currentEvent", event);
    }

    public ViewPagerAdapter(FragmentManager manager, Integer eventId, EventsStruct event, Integer cardId) {
        this(manager, eventId, event);
        pageArguments.putInt("cardId", cardId);
    }

    public void addFragment(Fragment fragment, String title) {
        // Each page gets a copy, so one page changing its arguments cannot affect another. This
        // must run before the fragment is attached.
        fragment.setArguments(new Bundle(pageArguments));
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to getCount() - 1, in addFragment order.
        return fragments.get(position);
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
