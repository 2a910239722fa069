/*
 * Exercises ConnectionData and EventsAdapter directly on a fresh copy of the app database, with no
 * screens. Cards are saved under an event id, then counted, filtered, marked, uploaded and
 * deleted, and the checks show that rows of other event ids stay out of each result. The last test
 * shows that an event batch failing part way leaves the event stored earlier readable.
 */
package com.qs.outreach;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of the connections and events tables that the tap, list, upload and event screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionAdapterTest {
    private Context context;

    /**
     * Runs before each test, so every test starts from the copied database and rows saved in one
     * test never reach another.
     */
    @Before
    public void copyDatabase() {
        context = RuntimeEnvironment.getApplication();
        assertTrue(DBUtilities.copyDatabase(context));
    }

    @Test
    public void filtersCountOnlyTheirEvent() {
        // Cards 1 to 3 go to event 10 and card 1 goes again to event 11; only card 2 is saved with
        // the true flag, and it is the one counted under "Seminar".
        ConnectionData.saveCardId(context, 1, 10, false);
        ConnectionData.saveCardId(context, 2, 10, true);
        ConnectionData.saveCardId(context, 3, 10, false);
        ConnectionData.saveCardId(context, 1, 11, false);
        ConnectionData.updateHighlight(context, 3, 10, true);
        // The filter name matches without regard to case: "All" and "ALL" give the same count.
        assertEquals("3", ConnectionData.countConnections(context, 10, "All"));
        assertEquals("3", ConnectionData.countConnections(context, 10, "ALL"));
        assertEquals("1", ConnectionData.countConnections(context, 10, "Highlighted"));
        assertEquals("1", ConnectionData.countConnections(context, 10, "Seminar"));
        assertEquals(1, ConnectionData.getConnectionsForEventId(context, 10, "Seminar").size());
        assertEquals(3, ConnectionData.getConnectionsForEventId(context, 10, "All").size());
        // newest first, and card 0 with "last" is the newest of the event
        assertEquals(3, (int) ConnectionData.getConnectionsForEventId(context, 10, "All").get(0).id);
        // Card id 0 with the last flag set picks the newest card of the event, here 3, and an
        // event with no cards gives null.
        assertEquals(3, (int) ConnectionData.getConnection(context, 0, 10, true).id);
        assertNull(ConnectionData.getConnection(context, 0, 12, true));
    }

    @Test
    public void manualEntryOfAKnownCardMarksIt() {
        ConnectionData.saveCardId(context, 7, 10, false);
        // Saving a card already stored for the event adds no second row: the count stays 1, and
        // the true flag sets seminar on the existing row while stand stays set.
        ConnectionData.saveCardId(context, 7, 10, true);
        assertEquals("1", ConnectionData.countConnections(context, 10, "All"));
        ConnectionStruct card = ConnectionData.getConnection(context, 7, 10, false);
        assertTrue(card.stand);
        assertTrue(card.seminar);
        // A card that has only been saved has no name yet and an empty, not null, rating.
        assertNull(card.fullName);
        assertEquals("", card.rating);
        assertTrue(ConnectionData.doesCardIdExist(context, 7, 10));
        assertFalse(ConnectionData.doesCardIdExist(context, 7, 11));
    }

    @Test
    public void uploadableUploadedAndDelete() {
        ConnectionData.saveCardId(context, 1, 10, false);
        ConnectionData.saveCardId(context, 2, 10, false);
        // Marking card 1 as uploaded splits the event's two cards into one uploadable and one
        // uploaded, and only card 2 is offered for upload.
        ConnectionData.markAsUploaded(context, 1, 10);
        assertEquals(1, (int) ConnectionData.countUploadableConnections(context, 10));
        assertEquals(1, (int) ConnectionData.countUploadedConnections(context, 10));
        assertEquals(2, (int) ConnectionData.getConnectionsForUpload(context, 10).get(0).id);
        ConnectionData.deleteConnection(context, 2, 10);
        assertNull(ConnectionData.getConnection(context, 2, 10, false));
        // After card 2 is deleted nothing is left to upload, since card 1 was already uploaded.
        assertEquals(0, ConnectionData.getConnectionsForUpload(context, 10).size());
    }

    @Test
    public void eventsStayWhenTheirReplacementFails() {
        EventsAdapter events = new EventsAdapter(context);
        EventsStruct london = new EventsStruct();
        london.id = 1;
        london.city = "London";
        london.eventDate = new Date();
        events.insertEventsWithTransaction(Collections.singletonList(london));
        // an event whose date did not parse cannot be stored
        EventsStruct undated = new EventsStruct();
        undated.id = 2;
        try {
            events.insertEventsWithTransaction(Arrays.asList(london, undated));
            fail();
        } catch (NullPointerException expected) {
            // London, stored by the first insert, can still be read after the failed batch.
            assertEquals("London", EventData.getEvent(context, 1).city);
        }
    }
}
