/*
 * Robolectric tests of the tap screen: the per-event tap details dialog, typed card numbers, QR
 * scanning, and NFC card taps with and without a chosen event. scan drives the scanner end to end.
 * It taps the QR tile and builds BarcodeCaptureActivity from the started intent. It then pushes a
 * ZXing-drawn bitmap through CameraSource.showPicture so the detector decodes it, and hands the
 * scanner's result back to the main activity. Most checks read the shown fragment, label texts,
 * toasts, and the connections stored and counted per event id.
 */
package com.qs.outreach;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TapTest extends AppTest {

    @Test
    public void tapDetailsAreSavedPerEventAndEditedLater() {
        openEvent("London");
        // The first tap opens the details dialog prefilled with the signed-in user's name; saving
        // an edited name shows it on the tap screen at once.
        tap(R.id.main_tap_layout);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alex Morgan", ((android.widget.EditText) details.findViewById(R.id.tapSetupDialogNameTextView)).getText().toString());
        ((android.widget.EditText) details.findViewById(R.id.tapSetupDialogNameTextView)).setText("Alex M.");
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Alex M.", text(R.id.mainTapUserNameLabel));
        assertEquals("staff@example.org", text(R.id.mainTapUserEmailLabel));

        tap(R.id.tapDetailsConstraintLayout);
        details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alex M.", ((android.widget.EditText) details.findViewById(R.id.tapSetupDialogNameTextView)).getText().toString());
        ((Switch) details.findViewById(R.id.tapMainSetupSwitch)).setChecked(true);
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The details are saved as Gson JSON in the cache under event 101 and key ONDAYTAPDETAILS.
        // The device id joins android, user 77, core 5 and event 101 with underscores.
        OnDayStruct saved = new Gson().fromJson(new String(CacheData.getCache(activity, 101, "ONDAYTAPDETAILS").data), OnDayStruct.class);
        assertTrue(saved.wifiOnly);
        assertEquals("android_77_5_101", saved.deviceId);
    }

    @Test
    public void typedCardNumberIsSavedAndShown() {
        openTapScreen("London");
        // A value containing letters is refused with a toast and the tap screen stays; a numeric
        // one opens the connection screen.
        addCard("12ab");
        assertEquals("You must enter a number", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof MainTapFragment);
        addCard("1001");
        assertTrue(screen() instanceof MainConnectionScreenFragment);
        // the background tab fetches the candidate and passes the name to the header
        waitFor("the candidate", () -> "Maria Lopez".equals(text(R.id.connectionCandidateNameLbl)));
        activity.onBackPressed();
        idle();
        // Back on the tap screen, the counts show one connection, none highlighted, and one still
        // waiting to be uploaded.
        assertEquals("1", text(R.id.AllConnectionsCount));
        assertEquals("0", text(R.id.HighlightConnectionsCount));
        assertEquals("Maria Lopez", text(R.id.lastConnectionFullName));
        assertEquals("1 connection needs uploading to QS Outreach", text(R.id.connectionNeedUploadingCount));
    }

    /**
     * Draws the code at 200 by 200 pixels, one pixel per matrix cell: opaque black when set,
     * opaque white otherwise. Rows are laid out in order, so cell (x, y) lands at y * 200 + x; for
     * example (3, 2) goes to index 403.
     */
    private static Bitmap qrCode(String contents) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
        return bitmap;
    }

    /** Taps the QR tile, shows the picture to the camera and hands the scanner's answer back. */
    private void scan(String contents) throws Exception {
        tap(R.id.tapMainQrCodeConstraintLayout);
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, started).setup().get();
        // showPicture gives false when no camera is running, so this also proves the scanner
        // started its camera during setup. The picture then reaches the detector, and the scanner
        // must have finished with SUCCESS.
        assertTrue(CameraSource.showPicture(qrCode(contents)));
        assertTrue(scanner.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(scanner).getResultCode());
        // The scanner's result code and intent are delivered to the main activity as if the
        // scanner had returned, and settle() runs before the caller checks the screen.
        shadowOf(activity).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();
    }

    @Test
    public void qrCodeOpensTheCardAndAnythingElseIsRefused() throws Exception {
        openTapScreen("London");
        // The text decodes as a QR code but is not accepted as a card, so a NO BARCODE FOUND toast
        // appears and the tap screen stays.
        scan("https://example.org");
        assertEquals("NO BARCODE FOUND", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof MainTapFragment);
        scan("1002");
        assertTrue(screen() instanceof MainConnectionScreenFragment);
        assertEquals("1002", text(R.id.tapCardNumberLabel));
        // The scanned card is stored once for event 101.
        assertEquals("1", ConnectionData.countConnections(activity, 101, "All"));
    }

    /**
     * Card payload shared by the NFC tests; card number 1003 and a gmat of 650 are the values
     * checked once it is kept.
     */
    private static final String CARD = "0:a:0:1003:2:1:1:2:650:7.5:44:1|10:2:5:6:Lena Fischer:5003";

    @Test
    public void nfcTapWithNoEventChosenShowsTheError() {
        signedIn();
        // With no event chosen, the handler's next intent carries ERROR set to NO EVENT and no
        // connection is stored.
        Intent next = tapCard(CARD);
        assertEquals("NO EVENT", next.getStringExtra("ERROR"));
        assertEquals("0", ConnectionData.countConnections(activity, 101, "All"));
        // a card with no IELTS score is read all the same
        assertEquals("NO EVENT", tapCard(CARD.replace(":7.5:", "::")).getStringExtra("ERROR"));
        // a tag that holds no card is passed over
        Activity other = Robolectric.buildActivity(HandleNFCActivity.class, nfcIntent("hello")).setup().get();
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void nfcTapOutsideTheEventTimeCanBeKeptOrDeleted() {
        openTapScreen("Berlin");
        // tapCard returns the intent the handler starts, and launching it brings up the main
        // activity with the time warning.
        launch(tapCard(CARD));
        // Berlin's fair is days away, so the time is not valid
        android.app.AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains("Connect Masters in Berlin"));
        // The negative button keeps the card: its connection is stored under 1003 and 103 with
        // stand set and its gmat read.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Lena Fischer", text(R.id.connectionCandidateNameLbl));
        ConnectionStruct card = ConnectionData.getConnection(activity, 1003, 103, false);
        assertTrue(card.stand);
        assertEquals(650, (int) card.gmat);

        // a known card is marked again, not stored twice, and this time deleted
        launch(tapCard(CARD));
        warning = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button deletes the card: the stored connection is gone and the main
        // activity is started again.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(ConnectionData.getConnection(activity, 1003, 103, false));
        Intent events = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), events.getComponent().getClassName());
    }
}
