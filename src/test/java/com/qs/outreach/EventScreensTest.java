/*
 * Opens events from the event list and checks the event home screen and the screens its tiles lead
 * to: notice board, agenda with its reminder, and QS information. The home test reads the venue,
 * the times and the tiles a business tour shows, then the upload bar after a card is added, then
 * the past-season venue text. The agenda test follows a reminder from the dialog through
 * AlarmManager to the posted notification, then turns it off again. The information test signs in
 * with its own account, because the QS tile is GONE on the home screen the first test opens.
 */
package com.qs.outreach;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qs.outreach.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event home screen and the screens its tiles open. */
public class EventScreensTest extends AppTest {

    @Test
    public void eventHomeShowsDetailsTilesAndUploadBar() {
        openEvent("London");
        assertEquals("London", text(R.id.main_city_name));
        assertEquals("London Conference Centre", text(R.id.main_venue));
        assertEquals("AB1 2CD, United Kingdom", text(R.id.main_venue_line2));
        // Start and end times use a dot and AM/PM, as in 10.00AM.
        assertEquals("10.00AM", text(R.id.main_fair_starts));
        assertEquals("6.00PM", text(R.id.main_fair_ends));
        // a business tour: agenda, no Connect tiles; QS information only for QS itself
        assertEquals(View.VISIBLE, view(R.id.main_agenda_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.recommnendationLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.qsLayout).getVisibility());
        // With no connections yet, the send-connections bar is GONE as well.
        assertEquals(View.GONE, view(R.id.sendConnectionsLayout).getVisibility());
        tap(R.id.main_tap_layout);
        // The tap screen opens with a dialog, which is dismissed before the card is added.
        ShadowAlertDialog.getLatestDialog().dismiss();
        addCard("1002");
        activity.onBackPressed();
        // The two Backs leave the card screen and then the tap screen.
        activity.onBackPressed();
        idle();
        // One card gives the singular wording.
        assertEquals("1 connection needs uploading to Fair Hub", text(R.id.connectionNeedUploadingCount));

        // an event of a past season says so instead of its venue
        activity.onBackPressed();
        idle();
        // New York is not on the first list view (see EventsTest); the search dialog is opened and
        // dismissed before it is tapped.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("searchdialog")).dismiss();
        idle();
        tap("New York");
        // A past-season event shows this notice in place of its venue.
        assertEquals("EVENT IS FROM A PAST SEASON", text(R.id.main_venue));
    }

    @Test
    public void noticeBoardAttendanceDetailsAndLinks() {
        openEvent("London");
        tap(R.id.noticeBoardLayout);
        // Jo and Kim are already listed as attendees; Alex appears only after this user switches
        // to attending.
        waitFor("the attendees", () -> find(root(), "Jo") != null && find(root(), "Kim") != null);
        assertNull(find(root(), "Alex"));
        Switch attending = root().findViewById(R.id.iAmAttendingMainSwitch);
        attending.setChecked(true);
        waitFor("the new attendee", () -> find(root(), "Alex") != null);
        // The switch also stores isAttending on event 101.
        assertTrue(new EventsAdapter(activity).getIndividualEvent(101).isAttending);

        RecyclerView clients = root().findViewById(R.id.qsClientRecycleView);
        // Kim has no LinkedIn, so that button is INVISIBLE, while her Twitter link still opens.
        assertEquals(View.INVISIBLE, clients.getChildAt(1).findViewById(R.id.linkedinButton).getVisibility());
        clients.getChildAt(1).findViewById(R.id.twitterButton).performClick();
        assertEquals("https://twitter.com/kimpark", shadowOf(activity).getNextStartedActivity().getDataString());
        RecyclerView qs = root().findViewById(R.id.qsAttendeeRecyclerView);
        qs.getChildAt(0).findViewById(R.id.linkedInButton).performClick();
        assertEquals("https://www.linkedin.com/in/jo-smith", shadowOf(activity).getNextStartedActivity().getDataString());
        qs.getChildAt(0).findViewById(R.id.showDetailsLayout).performClick();
        idle();
        View details = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Jo Smith", ((TextView) details.findViewById(R.id.attendeeName)).getText().toString());
        // The details dialog joins the attendee's languages with ", ".
        assertEquals("English, French", ((TextView) details.findViewById(R.id.languageText)).getText().toString());

        // the notice board opened a second time shows its attendees again
        ShadowAlertDialog.getLatestDialog().dismiss();
        idle();
        activity.onBackPressed();
        idle();
        tap(R.id.noticeBoardLayout);
        // The attendees load again into the new pager.
        waitFor("the attendees again", () -> find(view(R.id.noticePager), "Kim") != null);
    }

    @Test
    public void agendaShowsRoomsPresentingAndPostsTheReminder() throws Exception {
        openEvent("London");
        tap(R.id.main_agenda_layout);
        // The agenda rows load after the screen does, hence the wait for Room B.
        waitFor("the agenda", () -> find(root(), "Room B") != null);
        assertNotNull(find(root(), "Presented By Kim Park"));
        // The presenting block shows the session presented here, with its title and room.
        assertEquals(View.VISIBLE, view(R.id.presentingRelativeLayout).getVisibility());
        assertEquals("Why an MBA?", text(R.id.presentingAgendaTitle));
        assertEquals("Room: Room A", text(R.id.presentingAgendaRoom));

        tap(R.id.notificationButton);
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((Spinner) choose.findViewById(R.id.time_dropdown)).setSelection(2);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The session starts at 23:00 today in the server's data, and resolveDates fills in
        // today's date.
        Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(StubServer.resolveDates("{today} 23:00:00"));
        // The alarm runs on the elapsed-realtime clock, so the wall-clock gap is added to
        // elapsedRealtime: with the session at 23:00 and the test at 20:00, the trigger is 2h45m
        // of elapsed time from now.
        long expected = SystemClock.elapsedRealtime() + start.getTime() - 15 * 60000L - System.currentTimeMillis();
        // Ten seconds of slack cover the time that passes between scheduling and this check.
        assertTrue(Math.abs(alarm.triggerAtTime - expected) < 10000);

        // The alarm's PendingIntent is fired by hand by passing its saved intent to the publisher.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new MyNotificationPublisher().onReceive(activity, fired);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(101 + 11);
        // The notification text carries the minutes and the room.
        assertEquals("You have a presentation starting in 15 minutes in room Room A", shadowOf(posted).getContentText().toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The channel the notification is posted on must exist.
        assertNotNull(notifications.getNotificationChannel(activity.getString(R.string.CHANNEL_ID)));

        // turning the toggle off cancels the reminder without asking again
        tap(R.id.notificationButton);
        // Unchecking cancels the alarm directly, and no new dialog is shown, so the latest dialog
        // is still the first one.
        assertFalse(((ToggleButton) view(R.id.notificationButton)).isChecked());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertSame(choose, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void qsInformationTextAndDocuments() {
        launch();
        // A second account, whose event home shows the QS information tile.
        signIn("team@example.org", "outreach");
        waitFor("the event list", () -> find(root(), "London") != null);
        openEvent("London");
        tap(R.id.qsLayout);
        waitFor("the documents", () -> find(root(), "Floorplan PDF") != null);
        assertEquals("Your table is number 12 in Hall B. Set-up opens at 8.00AM.", text(R.id.informationSuppliedText));
        RecyclerView documents = view(R.id.DocumentRecycleView);
        assertEquals(2, documents.getChildCount());
        // Venue Brief is not listed; only two documents are shown.
        assertNull(find(documents, "Venue Brief"));
        tap("School Info Pack");
        assertEquals("https://docs.example/101/schools.pdf", shadowOf(activity).getNextStartedActivity().getDataString());

        // the screen built again lists each document once
        android.support.v4.app.Fragment information = screen();
        // Detaching and attaching rebuilds the fragment's view, which loads the documents again.
        activity.getSupportFragmentManager().beginTransaction().detach(information).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(information).commitNow();
        waitFor("the documents again", () -> ((RecyclerView) view(R.id.DocumentRecycleView)).getChildCount() > 0);
        settle();
        // Once the reload settles the list still has two rows, not the first load's rows plus the
        // second's.
        assertEquals(2, ((RecyclerView) view(R.id.DocumentRecycleView)).getChildCount());
    }
}
