/*
 * Robolectric tests of parts that work beside the screens: the VolleyUtil JSON request helper, the
 * push-token messaging service and the events list adapter. Each test signs in first, so user 77,
 * its core ids and the server's events are in place. Replies come back asynchronously and are
 * awaited with waitFor.
 */
package com.qs.outreach;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServicesTest extends AppTest {

    @Test
    public void volleyJsonRequestsGoThroughTheSharedQueue() {
        signedIn();
        final List<JSONObject> replies = new ArrayList<>();
        // Two requests go out together through the same helper; their replies may come back in
        // either order, so they are told apart below by whether a result key is present.
        VolleyUtil.makeJsonObjectRequest_Listener(activity, Request.Method.GET,
                UrlUtilities.returnURLs("GETATTENDANCE") + "?userID=77", replies::add);
        VolleyUtil.makeJsonObjectRequest_Listener(activity, Request.Method.GET,
                UrlUtilities.returnURLs("GETATTENDANCE").replace("get-attendance", "no-such-page"), replies::add);
        waitFor("both replies", () -> replies.size() == 2);
        JSONObject good = replies.get(0).has("result") ? replies.get(0) : replies.get(1);
        JSONObject bad = replies.get(0).has("result") ? replies.get(1) : replies.get(0);
        assertEquals(103, good.optJSONArray("result").optInt(0));
        assertEquals("error", bad.optString("error"));
    }

    @Test
    public void pushTokenServiceTakesANewToken() {
        signedIn();
        // Waiting for the sign-in registration first fixes the count at 1, so the second request
        // can only come from the service.
        waitFor("the sign-in token", () -> server.received("REGISTERTOKEN").size() == 1);
        Robolectric.buildService(MyFirebaseMessagingService.class).create();
        waitFor("the new token", () -> server.received("REGISTERTOKEN").size() == 2);
        assertEquals("5", server.received("REGISTERTOKEN").get(1).get("core_id"));
    }

    @Test
    public void uploadFlagOfARecycledEventCellShowsAgain() {
        signedIn();
        List<EventsStruct> events = new EventsAdapter(activity).getAllEvents(true);
        events.get(0).connectionCountToUpload = 0;
        events.get(1).connectionCountToUpload = 2;
        EventsRecyclerViewAdapter adapter = new EventsRecyclerViewAdapter(activity, new ArrayList<String>(), events, null, activity.getSupportFragmentManager());
        EventsRecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        // One holder is bound to row 0 and then to row 1, as a recycled cell would be. The flag
        // hidden for a count of 0 must show again for a count of 2, so binding has to set the
        // visibility both ways.
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.uploadFlashLayout).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.uploadFlashLayout).getVisibility());
        assertTrue(holder.itemView.findViewById(R.id.parent_layout).hasOnClickListeners());
    }
}
