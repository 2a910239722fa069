/*
 * Base for Robolectric tests. Each test gets a new StubServer started before it and stopped after
 * it. Helpers launch MainActivity, sign in through its dialog and drive the screens by visible
 * text or view id. Replies come back on other threads, so settle() and waitFor() sleep in short
 * steps and drain the main looper until the work lands. tapCard builds an NDEF text intent and
 * runs HandleNFCActivity to get the intent it passes on.
 */
package com.qs.outreach;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.qs.outreach.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from MainActivity against a fresh stub server, as a user reaches each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public abstract class AppTest {
    StubServer server;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then runs anything
        // posted during that.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Launches the app and signs in with the stub's first account; the event list is shown. */
    MainActivity signedIn() {
        launch();
        signIn("staff@example.org", "fairday");
        waitFor("the event list", () -> find(root(), "London") != null);
        return activity;
    }

    void signIn(String email, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> fields = edits(dialog.getWindow().getDecorView());
        // Fields are found in layout order, which is email then password as showSignIn adds them.
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the stub server's replies that are on their way arrive. */
    static void settle() {
        // A fixed wait of about 15 × 20 ms = 300 ms, pumping the looper after each pause.
        for (int i = 0; i < 15; i++) {
            sleep(20);
            idle();
        }
    }

    static void waitFor(String what, Callable<Boolean> condition) {
        // Polls every 20 ms for up to 15 s. fail() throws an AssertionError, which is not an
        // Exception, so it passes the catch below unchanged.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                sleep(20);
                idle();
            }
        } catch (Exception e) {
            // Wraps checked exceptions thrown by the condition so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    View root() {
        return activity.getWindow().getDecorView();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) screen().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The shown TextView whose text holds the given words, or null. */
    static TextView find(View view, String words) {
        // A view that is hidden, or has a hidden ancestor, is skipped with its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first in child order; the first match wins, so shorter words may match an
                // earlier, longer text.
                TextView found = find(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, or the nearest clickable view holding it. */
    void tap(String words) {
        View view = find(root(), words);
        if (view == null) {
            fail("not on screen: " + words);
        }
        // Climbs to the first ancestor with a click listener; if none has one, the click goes to
        // the topmost view reached.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    void tap(int id) {
        view(id).performClick();
        idle();
    }

    static List<EditText> edits(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(edits(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Signs in, opens the event of that city, then its tap screen, and confirms the tap details. */
    void openTapScreen(String city) {
        openEvent(city);
        tap(R.id.main_tap_layout);
        // Assumes the latest dialog is the one the tap layout opened.
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    void openEvent(String city) {
        // Signs in only on the first call in a test; later calls reuse the launched activity.
        if (activity == null) {
            signedIn();
        }
        tap(city);
        settle();
    }

    void addCard(String number) {
        ((EditText) view(R.id.addCardTextField)).setText(number);
        tap(R.id.addCardButton);
        settle();
    }

    /** A card tapped on the phone: HandleNFCActivity stores it and gives the intent it sends on. */
    Intent tapCard(String card) {
        Activity nfc = Robolectric.buildActivity(HandleNFCActivity.class, nfcIntent(card)).setup().get();
        // HandleNFCActivity must finish by itself after handling the tag.
        assertTrue(nfc.isFinishing());
        Intent next = shadowOf(nfc).getNextStartedActivity();
        // The forwarded intent must start a new task and clear the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        return next;
    }

    static Intent nfcIntent(String text) {
        // The leading zero byte is the NDEF text status byte: UTF-8 with an empty language code,
        // so the text begins right after it.
        byte[] payload = ("\0" + text).getBytes(StandardCharsets.UTF_8);
        NdefMessage message = new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }

}
