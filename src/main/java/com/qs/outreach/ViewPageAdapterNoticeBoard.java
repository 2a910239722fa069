package com.qs.outreach;

import android.support.v4.app.FragmentManager;

/**
 * The tabs of an event's notice board. Each page gets "currentEventId" and "currentEvent".
 */
public class ViewPageAdapterNoticeBoard extends ViewPagerAdapter {

    public ViewPageAdapterNoticeBoard(FragmentManager manager, Integer eventId, EventsStruct event) {
        super(manager, eventId, event);
    }
}
