/*
 * Handles an NFC tag that carries a card. It reads the text of each NDEF message in the launching
 * intent and, for an add command, records the card against the event chosen for tapping, then
 * opens MainActivity in a fresh task and closes itself. A card new to the event is saved, and a
 * known card is marked as seen at the seminar or at the stand. The event's registration and end
 * times only add a warning extra and never block the save.
 */
package com.qs.outreach;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.nio.charset.Charset;
import java.util.Date;

public class HandleNFCActivity extends Activity {

    static final String TAG = "HandleNFCActivity";
    UserDefaults userDefaults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait only, with no title bar and full screen, for the whole time this activity
        // shows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * resolveIntent runs from onResume rather than onCreate, so the intent is read again each time
     * the activity returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        userDefaults = new UserDefaults();
        resolveIntent(getIntent());
    }

    void resolveIntent(Intent intent) {
        // An intent without NDEF messages gives null here and nothing happens; the activity then
        // stays open.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        if (rawMsgs != null) {
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];

                // payload without its first byte, read as UTF-8
                String cmd = new String(msgs[i].getRecords()[0].getPayload(), 1, msgs[i].getRecords()[0].getPayload().length - 1, Charset.forName("UTF-8"));
                Log.d(TAG, cmd);

                String endStr = ":";
                // The payload is split on ':'. Only a second field of "a" is handled, and the
                // whole array goes to decodeCard; a tag with no second field is passed over.
                String[] cmdValues = cmd.split(endStr);

                // Example: the text "p:a:q" splits into ["p","a","q"], so length 3 and second
                // field "a" pass, while "p:b" or "p" are skipped. Only the first record of each
                // message is read.
                if (cmdValues.length > 1 && cmdValues[1].equals("a")) {
                    // just add the card
                    ConnectionStruct newConnection = new ConnectionStruct();
                    newConnection.decodeCard(cmdValues);

                    // get the current event ID
                    Integer currentEventID = userDefaults.getIntegerPreference(getBaseContext(), "CURRENT_TAP_EVENT");
                    // A stored CURRENT_TAP_EVENT of 0 means no event has been chosen; MainActivity
                    // is started with ERROR set to "NO EVENT" and the card is not saved.
                    if (currentEventID == 0) {
                        // show a pop up error
                        Intent intentError = new Intent(getApplicationContext(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the activities already in the task, so
                        // MainActivity starts fresh and Back does not return here.
                        intentError.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentError.putExtra("ERROR", "NO EVENT");
                        startActivity(intentError);
                        finish();

                    } else {

                        Boolean cardExists = ConnectionData.doesCardIdExist(getBaseContext(), newConnection.id, currentEventID);

                        // check if the current date is within the registration and end time
                        EventsAdapter eventsAdapter = new EventsAdapter(getBaseContext());
                        EventsStruct currentEvent = eventsAdapter.getIndividualEvent(currentEventID);

                        Date now = new Date();

                        Boolean timeNotValid = false;
                        // Outside the window means before registrationTime or after endTime; a tap
                        // exactly at either bound counts as valid, because before and after are
                        // strict.
                        if (now.before(currentEvent.registrationTime) || now.after(currentEvent.endTime)) {
                            timeNotValid = true;
                        }

                        Boolean isSeminar = userDefaults.getBooleanPreference(getBaseContext(), "isSeminar");

                        // isSeminar, read once above, sets the flag on a new save and picks which
                        // update runs for a known card.
                        if (!cardExists) {
                            Log.d(TAG, "CARD DOES NOT EXIST");
                            ConnectionData.saveConnection(getBaseContext(), newConnection, currentEventID, isSeminar);
                        } else {
                            // card exists: mark it for the seminar or the stand
                            if (isSeminar) {
                                ConnectionData.updateSeminar(getBaseContext(), newConnection.id, currentEventID, true);
                            } else {
                                ConnectionData.updateStand(getBaseContext(), newConnection.id, currentEventID, true);
                            }
                        }

                        Intent mainIntent = new Intent(HandleNFCActivity.this, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // Seminar taps open the seminar screen without a card id; stand taps open
                        // the tap screen and pass cardID as well.
                        if (isSeminar) {
                            mainIntent.putExtra("fragment", "SEMINAR");
                        } else {
                            mainIntent.putExtra("fragment", "TAP");
                            mainIntent.putExtra("cardID", newConnection.id);
                        }

                        if (timeNotValid) {
                            mainIntent.putExtra("TIMENOTVALID", "SHOWERROR");
                        }

                        // eventID is added in both branches; startActivity followed by finish
                        // leaves only MainActivity, and with more than one message each handled
                        // message starts MainActivity again.
                        mainIntent.putExtra("eventID", currentEventID);
                        startActivity(mainIntent);
                        finish();
                    }

                }
            }
        }
    }
}
