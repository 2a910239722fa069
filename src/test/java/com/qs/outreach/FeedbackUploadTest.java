/*
 * Walks the London upload flow: feedback questions, then the connection upload screen. Each answer
 * is stored as it is given, in the FEEDBACK cache as a JSON list indexed by question position.
 * Sending posts the answers as UPDATEFEEDBACK and records FEEDBACKCOMPLETE, after which the upload
 * bar skips the feedback step. The second test uploads with no network and then with a failing
 * server, and checks that rows stay uploadable until an upload succeeds.
 */
package com.qs.outreach;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackUploadTest extends AppTest {

    /**
     * Parses the FEEDBACK cache for event 101 with Gson into the list of records, indexed by
     * question position.
     */
    private List<feedbackRecord> savedAnswers() {
        return new Gson().fromJson(new String(CacheData.getCache(activity, 101, "FEEDBACK").data),
                new TypeToken<List<feedbackRecord>>() { }.getType());
    }

    @Test
    public void feedbackIsKeptSentAndMarkedComplete() {
        openTapScreen("London");
        addCard("1001");
        activity.onBackPressed();
        idle();
        tap(R.id.sendConnectionsLayout);
        assertTrue(screen() instanceof SelectFeedbackFragment);
        tap(R.id.completeFeedbackButton);
        RecyclerView questions = view(R.id.questionRecycleView);
        // Rows 0 to 6 take stars and rows 7 and 8 take text.
        assertEquals(11, questions.getChildCount());
        for (int i = 0; i < 6; i++) {
            questions.getChildAt(i).findViewById(R.id.starFour).performClick();
        }
        // The send bar stays hidden while star question 6 is unanswered.
        assertEquals(View.INVISIBLE, view(R.id.sendFeedbackLayout).getVisibility());
        ((EditText) questions.getChildAt(7).findViewById(R.id.questionAnswer)).setText("Busy stand");
        // Typing saves the answer under its own question index.
        assertEquals("Busy stand", savedAnswers().get(7).stringAnswer);

        // rows bound again to other questions keep each answer in its own question
        QuestionRecycleAdapter adapter = (QuestionRecycleAdapter) questions.getAdapter();
        // A text holder (view type 1) bound to 7 and then to 8 must write only to question 8 when
        // typed in.
        RecyclerView.ViewHolder text = adapter.createViewHolder(questions, 1);
        adapter.bindViewHolder(text, 7);
        adapter.bindViewHolder(text, 8);
        ((EditText) text.itemView.findViewById(R.id.questionAnswer)).setText("Social media");
        assertEquals("Busy stand", savedAnswers().get(7).stringAnswer);
        assertEquals("Social media", savedAnswers().get(8).stringAnswer);
        // A star holder bound to answered question 0 and then to unanswered question 6 must show
        // no filled stars, so star one is back to flatWhiteLight.
        RecyclerView.ViewHolder stars = adapter.createViewHolder(questions, 0);
        adapter.bindViewHolder(stars, 0);
        adapter.bindViewHolder(stars, 6);
        ImageView first = stars.itemView.findViewById(R.id.starOne);
        assertEquals(ContextCompat.getColor(activity, R.color.flatWhiteLight), ((PorterDuffColorFilter) first.getColorFilter()).getColor());

        questions.getChildAt(6).findViewById(R.id.starSix).performClick();
        // With every star question answered, the send bar appears.
        assertEquals(View.VISIBLE, view(R.id.sendFeedbackLayout).getVisibility());
        tap(R.id.sendFeedbackButton);
        // Completion is stored as one FEEDBACKCOMPLETE cache entry for event 101.
        waitFor("the feedback reply", () -> CacheData.getCacheCount(activity, 101, "FEEDBACKCOMPLETE") == 1);
        Map<String, String> sent = server.received("UPDATEFEEDBACK").get(0);
        // Star answers are sent as their star numbers and text answers as typed, each under its
        // question's field name.
        assertEquals("4", sent.get("team"));
        assertEquals("6", sent.get("strategic"));
        assertEquals("Busy stand", sent.get("comment"));
        assertEquals("Social media", sent.get("marketing"));
        // device_id is checked against a fixed string.
        assertEquals("android_77_5_101", sent.get("device_id"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        activity.onBackPressed();
        // The two Backs leave the question screen and then the select-feedback screen.
        activity.onBackPressed();
        idle();
        assertEquals("Feedback has been completed.", text(R.id.feedbackMessageLabel));
        // with feedback complete the upload bar goes straight to the upload
        tap(R.id.sendConnectionsLayout);
        assertTrue(screen() instanceof UploadDataFragment);
    }

    /**
     * Counts only dialogs still showing, since ShadowDialog keeps every dialog that was ever
     * shown.
     */
    private static long openDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void skipFeedbackUploadEveryConnectionAndRetryOffline() {
        openTapScreen("London");
        addCard("1001");
        activity.onBackPressed();
        idle();
        addCard("1002");
        activity.onBackPressed();
        idle();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(R.id.sendConnectionsLayout);
        tap(R.id.skipFeedbackButton);
        assertTrue(screen() instanceof UploadDataFragment);
        assertEquals("You are not connected to a network. Please connect then retry.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Offline, upload is disabled and a retry button shows; retry checks the network again.
        assertFalse(view(R.id.btnUploadConnections).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.retryNetworkButton).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        tap(R.id.retryNetworkButton);
        assertTrue(view(R.id.btnUploadConnections).isEnabled());
        // Two cards are waiting to upload.
        assertEquals("2", text(R.id.uploadableCount));

        // uploads lost with the network keep their rows and bring up one dialog, not one each
        String stub = System.getProperty("outreach.server");
        // Points the app's server property at a local address where the requests fail and drops
        // the network again; the old value is kept so it can be put back.
        System.setProperty("outreach.server", "http://127.0.0.1:9");
        shadowOf(network).setActiveNetworkInfo(null);
        tap(R.id.btnUploadConnections);
        waitFor("the failed uploads", () -> openDialogs() > 0);
        settle();
        // Both failed uploads together leave a single dialog open.
        assertEquals(1, openDialogs());
        // A failed upload leaves its card uploadable.
        assertEquals(2, (int) ConnectionData.countUploadableConnections(activity, 101));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        System.setProperty("outreach.server", stub);
        shadowOf(network).setActiveNetworkInfo(online);
        tap(R.id.retryNetworkButton);
        tap(R.id.btnUploadConnections);
        // With the server and the network back, retry and then upload sends both cards, and the
        // button hides once nothing is left.
        waitFor("the uploads", () -> "2".equals(text(R.id.uploadedCount)));
        assertEquals(View.GONE, view(R.id.btnUploadConnections).getVisibility());
        assertEquals(2, server.received("UPLOADPHONEDATA").size());
        // at_table is sent as "1" in the first upload received.
        assertEquals("1", server.received("UPLOADPHONEDATA").get(0).get("at_table"));
        assertEquals(0, (int) ConnectionData.countUploadableConnections(activity, 101));
        assertTrue(ConnectionData.getConnection(activity, 1001, 101, false).isUploaded);
    }
}
