/*
 * Robolectric tests of seminar mode, which is entered and left through a PIN dialog on the London
 * event's tap screen. enterPin and pinError both work on the latest AlertDialog. enterPin types
 * into its first edit text, presses the positive button and calls idle(); pinError reads that
 * field's error back. The flows check PIN validation and the seminar connection count. They also
 * check how card taps and restarts return to seminar mode, and where Back leads once it is left.
 */
package com.qs.outreach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SeminarTest extends AppTest {

    private void enterPin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        edits(dialog.getWindow().getDecorView()).get(0).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String pinError() {
        CharSequence error = edits(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(0).getError();
        // A field with no error gives null here instead of throwing, so the helper can be called
        // whether or not validation failed.
        return error == null ? null : error.toString();
    }

    @Test
    public void enterCountTapRestartAndLeave() {
        openTapScreen("London");
        tap(R.id.SeminarStartConstraintLayout);
        // Three digits fail the four-digit rule and leave the dialog up; the PIN then accepted,
        // 2468, is the one that leaving must match later.
        enterPin("123");
        assertEquals("Pin must be 4 numbers.", pinError());
        enterPin("2468");
        assertTrue(screen() instanceof SeminarModeFragment);
        assertEquals("0", text(R.id.txt_connection_sem_count));
        addCard("1001");
        assertEquals("1", text(R.id.txt_connection_sem_count));
        // The typed card is stored for event 101 with its seminar flag set, which is what counts
        // it as a seminar connection.
        assertTrue(ConnectionData.getConnection(activity, 1001, 101, false).seminar);

        // a card tapped in seminar mode comes back to the seminar screen
        Intent next = tapCard("0:a:0:1004:0:0:0:0:0:0:0:0:0:0:0:Omar Said:0");
        // The card handler routes back with a fragment extra of SEMINAR, and launching that intent
        // shows the count going from 1 to 2.
        assertEquals("SEMINAR", next.getStringExtra("fragment"));
        launch(next);
        assertEquals("2", text(R.id.txt_connection_sem_count));

        // a plain restart resumes seminar mode for its event
        launch();
        assertTrue(screen() instanceof SeminarModeFragment);
        tap(R.id.btn_leave_seminar_mode);
        // A wrong PIN keeps seminar mode and shows its own message. The right one returns to the
        // tap screen with isSeminar cleared and the two seminar connections still counted there.
        enterPin("1111");
        assertEquals("You have entered an incorrect pin number", pinError());
        enterPin("2468");
        assertTrue(screen() instanceof MainTapFragment);
        assertFalse(new UserDefaults().getBooleanPreference(activity, "isSeminar"));
        assertEquals("2", text(R.id.SeminarConnectionsCount));
        // Back then leaves the app instead of coming round to the seminar screen again
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingGoesBackToTheTapScreenItCameFrom() {
        openTapScreen("London");
        tap(R.id.SeminarStartConstraintLayout);
        enterPin("2468");
        tap(R.id.btn_leave_seminar_mode);
        enterPin("2468");
        assertTrue(screen() instanceof MainTapFragment);
        activity.onBackPressed();
        idle();
        // Here the back stack still holds the event screen the tap screen was opened from, so Back
        // returns to it instead of finishing.
        assertTrue(screen() instanceof MainEventScreenFragment);
    }
}
