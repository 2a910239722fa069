/*
 * Robolectric tests of the main activity's sign-in and start-up routing. They are built on
 * AppTest's helpers (signedIn, launch, signIn, waitFor) and on its server, whose received(name)
 * lists the form fields of each request of that kind. Each test first brings the app to a
 * signed-in or launched state. It then checks preferences, dialogs, toasts, the next started
 * intent or the fragment on screen. Server requests arrive asynchronously, so checks on them wait
 * through waitFor instead of asserting at once.
 */
package com.qs.outreach;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void signInShowsEventsAndRegistersThePushToken() {
        signedIn();
        UserDefaults prefs = new UserDefaults();
        // The stored core ids come back as one comma-joined string: here the account has cores 9
        // and 5, and core 5 is the one the token request below carries.
        assertEquals("9,5", prefs.getAllCoreIds(activity));
        // the password goes to the server only and is not kept on the phone
        assertFalse(activity.getSharedPreferences(activity.getString(R.string.PrefKey), 0).contains("password"));
        // Token registration follows sign-in without sign-in waiting for it, so the test polls
        // until the server has seen a REGISTERTOKEN request before reading the first one.
        waitFor("the push token", () -> !server.received("REGISTERTOKEN").isEmpty());
        Map<String, String> token = server.received("REGISTERTOKEN").get(0);
        assertEquals("77", token.get("user_id"));
        assertEquals("5", token.get("core_id"));
        // the device id is kept under UNIQUEID and sent as it is
        assertEquals(prefs.getStringPreference(activity, "UNIQUEID"), token.get("device_id"));
    }

    @Test
    public void refusedSignInKeepsTheDialog() {
        launch();
        // The dialog is taken before any attempt, so the later isShowing check proves that this
        // same dialog stayed open through the refusal.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        signIn("staff@example.org", "");
        // An empty password is stopped before any request: the error sits on the dialog's second
        // edit text, so nothing needs waiting for here.
        assertEquals("You must enter your password", edits(dialog.getWindow().getDecorView()).get(1).getError().toString());
        signIn("staff@example.org", "wrong");
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign in failed"));
        assertTrue(dialog.isShowing());
        // The signedIn flag stays false, so a refused attempt leaves nothing that a later start
        // would treat as a session.
        assertFalse(new UserDefaults().getBooleanPreference(activity, "signedIn"));
    }

    @Test
    public void noEventChosenOpensItsScreen() {
        signedIn();
        // An ERROR extra of NO EVENT makes the activity forward to NoEventChosenActivity; that
        // forwarded intent is then used to build the error screen itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ERROR", "NO EVENT");
        launch(intent);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoEventChosenActivity.class.getName(), next.getComponent().getClassName());
        NoEventChosenActivity error = Robolectric.buildActivity(NoEventChosenActivity.class, next).setup().get();
        assertNotNull(find(error.getWindow().getDecorView(), "No event chosen"));
    }

    @Test
    public void seminarRouteAndPlainStartInSeminarMode() {
        signedIn();
        UserDefaults prefs = new UserDefaults();
        // Both preferences are set before launch, so a plain start with no fragment extra resumes
        // seminar mode for event 101; the second launch checks that the explicit SEMINAR route
        // reaches the same fragment.
        prefs.setBooleanPreference(activity, "isSeminar", true);
        prefs.setIntegerPreference(activity, "seminarModeEventId", 101);
        launch();
        assertTrue(screen() instanceof SeminarModeFragment);
        assertNotNull(find(root(), "SEMINAR MODE"));
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", "SEMINAR").putExtra("eventID", 101));
        assertTrue(screen() instanceof SeminarModeFragment);
    }
}
