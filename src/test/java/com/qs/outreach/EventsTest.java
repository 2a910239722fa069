/*
 * Checks the signed-in event list: rows grouped by day with today's event featured first, refresh
 * from the menu, and the search dialog's filters, search bar and cancel. The grid has one row per
 * day, and each row holds a RecyclerView of that day's events. The search test picks values in the
 * dialog's spinners and, after a cancel, reads the stored search preference.
 */
package com.qs.outreach;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppTest {

    /**
     * Returns the grid's child view at position; that row must be laid out, or the result is null.
     */
    private View row(int position) {
        GridView grid = view(R.id.main_rank_grid);
        return grid.getChildAt(position);
    }

    @Test
    public void eventsAreGroupedByDayWithTodayFeaturedFirst() {
        signedIn();
        GridView grid = view(R.id.main_rank_grid);
        // today's London first, then every day of the current season in date order
        assertEquals(5, grid.getAdapter().getCount());
        assertNotNull(find(row(0), "Upcoming Event"));
        assertNotNull(find(row(0), "London"));
        assertNotNull(find(row(1), "Madrid"));
        assertNull(find(row(1), "Upcoming Event"));
        // tomorrow's Paris is a future day, not another upcoming one
        assertNotNull(find(row(3), "Paris"));
        assertNull(find(row(3), "Upcoming Event"));
        assertNotNull(find(row(4), "Berlin"));
        // a past-season event is not on the first view
        assertNull(find(root(), "New York"));
        // a past day drawn in a grid row recycled from today's loses its dark background
        View recycled = grid.getAdapter().getView(1, row(0), grid);
        RecyclerView days = recycled.findViewById(R.id.recyclerView);
        int dark = ContextCompat.getColor(activity, R.color.flatWhiteDark);
        // Passes if the day list has no plain colour background, or one other than flatWhiteDark.
        assertTrue(!(days.getBackground() instanceof ColorDrawable) || ((ColorDrawable) days.getBackground()).getColor() != dark);
    }

    @Test
    public void refreshFromTheMenuDownloadsAgain() {
        signedIn();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The server has nothing new, so the refresh ends with this message.
        waitFor("the refresh", () -> find(root(), "No new events found") != null);
        // the stand-alone download stores the same bookings
        assertTrue(new EventData().getBookingsFromQS(activity));
        assertEquals(5, new EventsAdapter(activity).getAllEvents(false).size());
    }

    @Test
    public void searchFiltersCancelsAndClears() {
        signedIn();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Spinner city = dialog.findViewById(R.id.citySpinner);
        List<String> cities = Arrays.asList("All", "Berlin", "London", "Madrid", "New York", "Paris");
        // All plus the five cities, in sorted order.
        assertEquals(cities.size(), city.getCount());
        city.setSelection(cities.indexOf("Paris"));
        settle();
        dialog.findViewById(R.id.searchButton).performClick();
        settle();
        // only Paris, with the search bar that clears the search shown at once
        assertNotNull(find(root(), "Paris"));
        assertNull(find(root(), "London"));
        // After a search the search bar appears at once, and tapping it clears the filter and
        // brings back every event, New York included.
        assertEquals(View.VISIBLE, view(R.id.searchLayout).getVisibility());
        tap(R.id.searchLayout);
        settle();
        assertEquals(View.GONE, view(R.id.searchLayout).getVisibility());
        assertNotNull(find(root(), "London"));
        assertNotNull(find(root(), "New York"));

        shadowOf(activity).clickMenuItem(R.id.action_search);
        settle();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.tourSpinner)).setSelection(1);
        settle();
        // Cancel undoes the tour selection in the dialog and leaves the stored "searchTour"
        // preference at All.
        dialog.findViewById(R.id.cancelButton).performClick();
        settle();
        assertEquals(0, ((Spinner) dialog.findViewById(R.id.tourSpinner)).getSelectedItemPosition());
        assertEquals("All", new UserDefaults().getSearchPreference(activity, "searchTour"));
    }
}
