/*
 * Drives a Connect event (Berlin) through its interviews and recommendations screens against the
 * test server, checking what the rows show, what clicks open and what is stored and sent. The
 * interview test reads the time-slot list and binds an adapter holder by hand to show that reused
 * rows reset. It then leaves the list and comes back to check the counts, and opens a booked
 * interview's details and CV. The recommendation test applies a filter, then likes, dislikes and
 * prioritises one entry, and checks both the stored record and the UPDATELIKE requests. Both tests
 * end on leaveDetailsWithTheirBackground, which needs a details screen to be showing.
 */
package com.qs.outreach;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interviews and recommendations of a Connect event. */
public class ConnectTest extends AppTest {

    /**
     * Reads the text of the view with the given id inside the list's child at position row; that
     * row must already be laid out, or getChildAt returns null and the call fails.
     */
    private String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void interviewsByTimeWithDetailsBackgroundAndCv() {
        openEvent("Berlin");
        waitFor("the interview count", () -> "3".equals(text(R.id.interview_count)));
        assertEquals(View.VISIBLE, view(R.id.interviewNewLabel).getVisibility());
        tap(R.id.interviewLayout);
        // Five rows for three interviews: rows 0 and 3 carry a time range in fileTypeLabel, and
        // rows 1, 2 and 4 are the booked, cancelled and free slots checked below.
        waitFor("the interviews", () -> ((RecyclerView) view(R.id.interviewRecycleView)).getChildCount() == 5);
        RecyclerView list = view(R.id.interviewRecycleView);
        assertEquals("11.00AM - 11.20AM", rowText(list, 0, R.id.fileTypeLabel));
        assertEquals("Maria Lopez", rowText(list, 1, R.id.intervieweeLabel));
        assertTrue(rowText(list, 1, R.id.dateBookedLabel).startsWith("booked: "));
        assertEquals("Tom Becker [ CANCELLED ]", rowText(list, 2, R.id.intervieweeLabel));
        assertEquals("11.30AM - 11.50AM", rowText(list, 3, R.id.fileTypeLabel));
        assertEquals("AVAILABLE", rowText(list, 4, R.id.intervieweeLabel));
        // A free slot has nothing to open, so its row carries no click listener.
        assertFalse(list.getChildAt(4).findViewById(R.id.interviewLayout).hasOnClickListeners());

        // a booked row's holder bound again to a free slot takes neither its click nor its date
        InterviewRecycleAdapter adapter = (InterviewRecycleAdapter) list.getAdapter();
        // A holder of view type 1 is created by hand and bound first to the booked row, then to
        // the AVAILABLE row, as RecyclerView does when it reuses one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 4);
        assertFalse(holder.itemView.findViewById(R.id.interviewLayout).hasOnClickListeners());
        // The booked label must be cleared to "", not left holding the "booked: " text from row 1.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.dateBookedLabel)).getText().toString());

        // the stored list and the event screen's count are kept apart
        activity.onBackPressed();
        idle();
        // The count is read after idle but before settle, so it must already be right straight
        // after Back.
        assertEquals("3", text(R.id.interview_count));
        settle();
        // Once the screen settles after the list has been opened, the new label turns INVISIBLE
        // while the count stays 3.
        assertEquals(View.INVISIBLE, view(R.id.interviewNewLabel).getVisibility());
        tap(R.id.interviewLayout);
        // There is no waitFor here, so all five rows must be present as soon as the list opens the
        // second time.
        assertEquals(5, ((RecyclerView) view(R.id.interviewRecycleView)).getChildCount());

        ((RecyclerView) view(R.id.interviewRecycleView)).getChildAt(1).findViewById(R.id.interviewLayout).performClick();
        idle();
        assertEquals("Maria Lopez", text(R.id.intervieweeName));
        assertEquals(View.VISIBLE, view(R.id.typeLabel).getVisibility());
        // The background loads after the details screen does, hence the wait for its "Finance"
        // text.
        waitFor("the interviewee's background", () -> find(root(), "Finance") != null);
        tap(R.id.cvButton);
        // The CV button starts an ACTION_VIEW intent whose data is the CV URL; Robolectric records
        // the intent instead of launching it.
        Intent cv = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cv.getAction());
        assertEquals("https://cv.example/5001.pdf", cv.getDataString());
        leaveDetailsWithTheirBackground();
    }

    /** The background shown inside a details screen goes with it. */
    private void leaveDetailsWithTheirBackground() {
        // Back from the details screen must also remove its nested InterviewBackgroundFragment,
        // and the loop checks every fragment the activity's manager still holds.
        activity.onBackPressed();
        idle();
        for (android.support.v4.app.Fragment left : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(left instanceof InterviewBackgroundFragment);
        }
    }

    @Test
    public void recommendationsFilterLikeDislikePriorityAndCv() {
        openEvent("Berlin");
        tap(R.id.recommnendationLayout);
        // Berlin has three recommendations; with no filter the count reads "3 records".
        waitFor("the recommendations", () -> ((RecyclerView) view(R.id.recommendationRecycleView)).getChildCount() == 3);
        RecyclerView list = view(R.id.recommendationRecycleView);
        assertEquals("Maria Lopez", rowText(list, 0, R.id.recName));
        assertEquals("STEM", rowText(list, 0, R.id.typeLabel));
        assertEquals("3 records", text(R.id.allRecordsCount));
        assertEquals("FAME", text(R.id.filterHeaderOneLabel));
        // The first filter, headed FAME, leaves one record, Tom Becker, while the all-records
        // count stays at 3.
        tap(R.id.oneFilterBtn);
        assertEquals("1", text(R.id.recordCountLabel));
        assertEquals("Tom Becker", rowText(list, 0, R.id.recName));
        assertEquals("3 records", text(R.id.allRecordsCount));
        assertEquals("1 records", text(R.id.oneRecordCount));

        tap(R.id.allFilterBtn);
        // The list goes back to all records, and row 0, Maria Lopez, opens her recommendation
        // details.
        list.getChildAt(0).performClick();
        idle();
        assertEquals("Maria Lopez", text(R.id.recName));
        tap(R.id.thumbsIcon);
        tap(R.id.chooseThumbsUpImage);
        // Each choice is checked in the stored record for 103 and "STEM" before the next tap, and
        // the store is polled because the write is not there at once.
        waitFor("the like", () -> RecommendationsData.getRecommendations(activity, 103, "STEM").get(0).liked);
        tap(R.id.thumbsIcon);
        tap(R.id.chooseThumbsDownImage);
        waitFor("the dislike", () -> RecommendationsData.getRecommendations(activity, 103, "STEM").get(0).disliked);
        tap(R.id.priorityIcon);
        waitFor("the top priority", () -> RecommendationsData.getRecommendations(activity, 103, "STEM").get(0).topPriority);
        List<Map<String, String>> likes = server.received("UPDATELIKE");
        // Each of the three taps sends one UPDATELIKE request: like, dislike, then top priority,
        // the third with like=toppriority.
        assertEquals(3, likes.size());
        assertEquals("toppriority", likes.get(2).get("like"));
        RecommendationStruct stored = RecommendationsData.getRecommendations(activity, 103, "STEM").get(0);
        // The dislike replaced the like, while top priority is kept beside it.
        assertTrue(stored.disliked);
        assertFalse(stored.liked);
        assertTrue(stored.topPriority);
        tap(R.id.cvButton);
        assertEquals("https://cv.example/5001.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
        // "Spain" belongs to the background shown on this details screen, and it must be present
        // before Back removes that background.
        assertNotNull(find(root(), "Spain"));
        leaveDetailsWithTheirBackground();
    }
}
