/*
 * Builds three connections for the London event and checks the tap screen's counts and the
 * connection list's filters. Card 1001 is highlighted, 1002 is plain, and 1003 is written straight
 * to the table with the true flag, so each filter holds one card and All holds three. Clicking the
 * one row under the second filter opens that card's connection screen.
 */
package com.qs.outreach;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConnectionListTest extends AppTest {

    @Test
    public void filtersAndCounts() {
        openTapScreen("London");
        addCard("1001");
        tap(R.id.connectionHighlightedIcon);
        activity.onBackPressed();
        idle();
        addCard("1002");
        activity.onBackPressed();
        idle();
        // Card 1003 is written with no screen; Back then leaves the tap screen, so tapping its
        // tile again shows counts that include it.
        ConnectionData.saveCardId(activity, 1003, 101, true);
        activity.onBackPressed();
        idle();
        tap(R.id.main_tap_layout);
        assertEquals("3", text(R.id.AllConnectionsCount));
        assertEquals("1", text(R.id.HighlightConnectionsCount));
        assertEquals("1", text(R.id.SeminarConnectionsCount));

        tap(R.id.HighlightedConnectionsConstraintLayout);
        assertEquals("Highlighted connections", text(R.id.AllConnectionsHeader));
        assertEquals("1", text(R.id.numberRecordsLabel));
        // Whichever filter is open, each filter button shows the record count of its own filter.
        assertEquals("3 records", text(R.id.allRecordsCount));
        assertEquals("1 records", text(R.id.oneRecordCount));
        assertEquals("1 records", text(R.id.twoRecordCount));
        assertEquals("3 connections need uploading to QS Outreach", text(R.id.connectionNeedUploadingCount));

        tap(R.id.allFilterBtn);
        assertEquals("3", text(R.id.numberRecordsLabel));
        // The second filter holds only 1003, the card saved with the true flag.
        tap(R.id.twoFilterBtn);
        assertEquals("1", text(R.id.numberRecordsLabel));
        RecyclerView list = view(R.id.connectionListRecycleView);
        list.getChildAt(0).performClick();
        idle();
        assertTrue(screen() instanceof MainConnectionScreenFragment);
        assertEquals("1003", ((android.widget.TextView) root().findViewById(R.id.tapCardNumberLabel)).getText().toString());
    }
}
