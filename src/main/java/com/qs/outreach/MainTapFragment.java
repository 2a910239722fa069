/*
 * Shows the on-day tap dashboard for one event and routes the user from it to the connection,
 * list, group, seminar, feedback and upload screens. onCreateView reads the event id, event day
 * and an optional card id from the arguments, then either forwards once to the connection screen
 * or calls setupUI, which wires every tile on rootView. The tap details (name, email, Wi-Fi flag,
 * device id) come from the Gson-encoded cache entry "ONDAYTAPDETAILS" or from defaults and a setup
 * dialog, and are written back to that entry. Card numbers typed in or scanned are saved through
 * ConnectionData before the connection screen opens. All navigation goes through goToFragment.
 */
package com.qs.outreach;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

public class MainTapFragment extends Fragment {

    private static final String TAG = "MainTapFragment";
    private static final int BARCODE_READER_REQUEST_CODE = 1;

    /**
     * currentEventID comes from the "eventID" argument and keys every ConnectionData and CacheData
     * query; selectedCardNumber holds the last typed or scanned card; countUploadable is refreshed
     * by checkForNeededUpload.
     */
    Integer currentEventID,selectedCardNumber,countUploadable;
    /**
     * Only tapWiFi gets its initial value here; forwarded is set to false in the constructor, so
     * it lives as long as the fragment instance and not just its view.
     */
    Boolean forwarded,tapWiFi = false;

    Context context;
    View rootView;
    OnDayStruct onDay;
    CacheAdapter cache;
    UserDefaults userDefaults;
    EventsStruct currentEvent;
    EventDayStruct eventDay;

    TextView
            MainTapEventCityLabel,
            mainTapUserNameLabel,
            mainTapUserEmailLabel,
            addCardTextField,
            AllConnectionsCount,
            HighlightConnectionsCount,
            SeminarConnectionsCount,
            lastConnectionFullName,
            lastConnectionDateLabel,
            uploadingfeedbackHeader,
            feedbackMessageLabel,
            connectionNeedUploadingCount
            ;

    String
            tapEmail,
            tapName,
            tapDeviceId
            ;

    Button addCardButton
            ;

    ConstraintLayout
            lastConnectionLayout,
            tapDetailsConstraintLayout,tapMainQrCodeConstraintLayout,AllConnectionsConstraintLayout,
            HighlightedConnectionsConstraintLayout,SeminarConnectionsConstraintLayout,GroupConstraintLayout,SeminarStartConstraintLayout,FeedbackConstraintLayout,sendConnectionsLayout
            ;

    /**
     * Clearing forwarded here, and not in onCreateView, means a view recreated on the same
     * instance after Back sees forwarded as true and builds the dashboard instead of forwarding
     * again.
     */
    public MainTapFragment() {
        // Required empty public constructor
        forwarded = false;
    }

    /**
     * Returns a new fragment with no arguments; param1 and param2 are not read, so callers must
     * set the eventID arguments themselves.
     */
    public static MainTapFragment newInstance(String param1, String param2) {
        MainTapFragment fragment = new MainTapFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView, context, cache and onDay are assigned before any helper runs, because setupUI
        // and all its helpers read these fields.
        rootView = inflater.inflate(R.layout.fragment_tap_main, container, false);

        userDefaults = new UserDefaults();
        context = getContext();
        cache = new CacheAdapter(context);
        onDay = new OnDayStruct();

        Bundle extras = getArguments();
        Integer passedCardId = 0;

        if(extras != null){

            if(extras.containsKey("eventID")){
                // Event details and the serialized event day are only loaded when "eventID" is
                // present; eventDay can still be null, which setupFeedback allows for.
                currentEventID = extras.getInt("eventID");
                EventsAdapter events = new EventsAdapter(context);
                currentEvent = events.getIndividualEvent(currentEventID);
                eventDay = (EventDayStruct)extras.getSerializable("eventDay");
            }

            if(extras.containsKey("cardID")){
                passedCardId = extras.getInt("cardID");
            }

        }

        // The current event is recorded in preferences before branching, so it is saved whether
        // the screen forwards or builds its UI.
        userDefaults.setIntegerPreference(context, "CURRENT_TAP_EVENT", currentEvent.id);

        // Forward straight to the connection screen once when a card was passed in
        if(passedCardId > 0 && !forwarded){

            MainConnectionScreenFragment mainConnectionScreenFragment = new MainConnectionScreenFragment();
            // forwarded is set before navigating so that returning to this instance shows the
            // dashboard rather than looping back to the same card.
            forwarded = true;
            // The original arguments are passed on unchanged, so the connection screen gets the
            // same eventID and cardID.
            goToFragment(mainConnectionScreenFragment, extras, true);

        }else{
            setupUI();
        }

        return rootView;
    }

    private void setupUI(){

        // A missing cache entry means the tap details were never confirmed for this event, so
        // defaults are filled in and the setup dialog is opened.
        CacheStruct cacheStruct = CacheData.getCache(context, currentEvent.id, "ONDAYTAPDETAILS");
        String rawJson;

        if(cacheStruct == null){

            //Setup default values
            tapEmail = userDefaults.getEmailPreference(context);
            tapName = userDefaults.getFullnamePreference(context);
            // For example, userId 12, coreId 3 and event 45 give the device id "android_12_3_45";
            // it is built once and never edited in the dialog.
            tapDeviceId = "android_"+userDefaults.getIntegerPreference(context, "userId")+"_"+userDefaults.getIntegerPreference(context, "coreId")+"_"+currentEvent.id;
            tapWiFi = false;

            // The dialog only calls setTapDetailsFields when the user confirms, which happens
            // after the name and email labels below have been found.
            setTapDetailsAlert();

        }else{
            // new String uses the default charset, matching getBytes in saveTapSetupDetails, so
            // the JSON is read back exactly as it was written.
            rawJson = new String(cacheStruct.data);
            Gson gson = new Gson();
            Type type = new TypeToken<OnDayStruct>(){}.getType();
            onDay = gson.fromJson(rawJson, type);

            tapEmail = onDay.email;
            tapName = onDay.name;
            tapDeviceId = onDay.deviceId;
            tapWiFi = onDay.wifiOnly;

        }

        MainTapEventCityLabel = (TextView)rootView.findViewById(R.id.MainTapEventCityLabel);
        MainTapEventCityLabel.setText(currentEvent.tourNameLong + " - "+currentEvent.city);
        mainTapUserNameLabel = (TextView)rootView.findViewById(R.id.mainTapUserNameLabel);
        mainTapUserEmailLabel = (TextView)rootView.findViewById(R.id.mainTapUserEmailLabel);

        // The helpers must run after the labels are found, because setTapDetailsFields writes to
        // mainTapUserNameLabel and mainTapUserEmailLabel.
        checkForNeededUpload();
        setTapDetailsFields();
        setTapDetailsClick();
        setupQrScanning();
        setupManualCardEntry();
        setupAllConnectionTap();
        getLastConnection();
        setupSeminarMode();
        setUpGroupTap();
        setupFeedback();
    }

    /**
     * Shows the upload banner only when the event has connections waiting to be uploaded, and
     * hides it otherwise.
     */
    private void checkForNeededUpload(){

        sendConnectionsLayout = (ConstraintLayout)rootView.findViewById(R.id.sendConnectionsLayout);
        countUploadable = ConnectionData.countUploadableConnections(context, currentEventID);

        if(countUploadable > 0){

            connectionNeedUploadingCount = (TextView)rootView.findViewById(R.id.connectionNeedUploadingCount);

            // The text agrees with the count: 1 gives "1 connection needs…", while 3 gives "3
            // connections need…".
            if(countUploadable == 1){
                connectionNeedUploadingCount.setText(countUploadable+" connection needs uploading to QS Outreach");
            }else{
                connectionNeedUploadingCount.setText(countUploadable+" connections need uploading to QS Outreach");
            }

            sendConnectionsLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Boolean addToBackStack = true;

                    Bundle parmsBundle = new Bundle();
                    parmsBundle.putInt("eventID", currentEventID);

                    // Upload is only offered once a "FEEDBACKCOMPLETE" cache entry exists for the
                    // event; otherwise the user is sent to the feedback selection screen first.
                    if(CacheData.getCacheCount(context, currentEventID, "FEEDBACKCOMPLETE") == 1){

                        UploadDataFragment fragment = new UploadDataFragment();
                        goToFragment(fragment, parmsBundle, addToBackStack);

                    }else{

                        SelectFeedbackFragment fragment = new SelectFeedbackFragment();
                        goToFragment(fragment, parmsBundle, addToBackStack);

                    }

                }
            });

        }else{
            sendConnectionsLayout.setVisibility(View.GONE);
        }

    }

    private void setupManualCardEntry(){

        addCardButton = (Button)rootView.findViewById(R.id.addCardButton);
        addCardTextField = (TextView)rootView.findViewById(R.id.addCardTextField);

        addCardButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String cardID = addCardTextField.getText().toString();

                // Text that fails Utilities.isInteger, such as "12a", gets the toast without any
                // parsing; the catch below handles text that passes the check but that parseInt
                // still rejects.
                if(Utilities.isInteger(cardID)){

                    try {

                        selectedCardNumber = Integer.parseInt(cardID);

                        Utilities.hideKeyboardFrom(context, rootView);
                        // The field is cleared and the keyboard hidden before navigating, so the
                        // entry is gone when the user comes back to this screen.
                        addCardTextField.setText("");
                        dealWithIndividualCardNumber(selectedCardNumber);

                    } catch (NumberFormatException nfe) {
                        Toast.makeText(context, "You must enter a number", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(context, "You must enter a number", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Shared by manual entry and barcode scanning: it stores the card for the event with the
     * current "isSeminar" preference, then opens the connection screen for that card.
     */
    private void dealWithIndividualCardNumber(Integer cardID){

        ConnectionData.saveCardId(context, cardID, currentEventID, userDefaults.getBooleanPreference(context, "isSeminar"));

        MainConnectionScreenFragment mainConnectionScreenFragment = new MainConnectionScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("eventID", currentEventID);
        bundle.putInt("cardID", cardID);
        goToFragment(mainConnectionScreenFragment, bundle, true);

    }

    private void setTapDetailsClick(){

        tapDetailsConstraintLayout = (ConstraintLayout)rootView.findViewById(R.id.tapDetailsConstraintLayout);

        tapDetailsConstraintLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                setTapDetailsAlert();

            }
        });

    }

    private void setTapDetailsFields(){

        mainTapUserNameLabel.setText(tapName);
        mainTapUserEmailLabel.setText(tapEmail);

    }

    /**
     * The dialog cannot be cancelled, so the only way out is the confirm button, which copies the
     * edited name, email and Wi-Fi switch back into the fields, saves them and refreshes the
     * labels.
     */
    private void setTapDetailsAlert(){

        View mView = LayoutInflater.from(getContext()).inflate(R.layout.setup_tap_screen, null);
        android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
        mBuilder.setView(mView);

        final TextView
                tapEmailField = (TextView) mView.findViewById(R.id.tapSetupDialogEmailTextView),
                tapNameField = (TextView) mView.findViewById(R.id.tapSetupDialogNameTextView);

        // The switch starts unchecked in the layout and is only turned on when tapWiFi is true.
        Switch tapWifiField = (Switch) mView.findViewById(R.id.tapMainSetupSwitch);

        if(tapWiFi){
            tapWifiField.setChecked(true);
        }

        tapEmailField.setText(tapEmail);
        tapNameField.setText(tapName);

        mBuilder.setCancelable(false).setPositiveButton("Everything is correct", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                tapName = tapNameField.getText().toString();
                tapEmail = tapEmailField.getText().toString();
                tapWiFi = tapWifiField.isChecked();

                saveTapSetupDetails();
                setTapDetailsFields();
            }
        });

        android.support.v7.app.AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
    }

    /**
     * Copies the current tap fields into onDay and stores it as JSON under the event id and
     * "ONDAYTAPDETAILS", which is the entry setupUI reads on the next view creation.
     */
    private void saveTapSetupDetails(){

        onDay.setEmail(tapEmail);
        onDay.setName(tapName);
        onDay.setWiFiOnly(tapWiFi);
        onDay.setDeviceId(tapDeviceId);

        Gson gson = new Gson();
        byte[] bytes = gson.toJson(onDay).getBytes();

        cache.saveCache(currentEvent.id, "ONDAYTAPDETAILS", bytes);
    }

    /**
     * The scanner activity's result comes back through onActivityResult with
     * BARCODE_READER_REQUEST_CODE.
     */
    private void setupQrScanning(){

        tapMainQrCodeConstraintLayout = (ConstraintLayout)rootView.findViewById(R.id.tapMainQrCodeConstraintLayout);

        tapMainQrCodeConstraintLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(context, BarcodeCaptureActivity.class);
                startActivityForResult(intent, BARCODE_READER_REQUEST_CODE);
            }
        });

    }

    private void setupAllConnectionTap(){

        AllConnectionsCount = (TextView)rootView.findViewById(R.id.AllConnectionsCount);
        // Each count uses the same connection type string ("All", "Highlighted", "Seminar") that
        // its tile passes as "connectionType" to the list screen.
        AllConnectionsCount.setText(ConnectionData.countConnections(context, currentEventID, "All"));

        HighlightConnectionsCount = (TextView)rootView.findViewById(R.id.HighlightConnectionsCount);
        HighlightConnectionsCount.setText(ConnectionData.countConnections(context, currentEventID, "Highlighted"));

        AllConnectionsConstraintLayout = (ConstraintLayout)rootView.findViewById(R.id.AllConnectionsConstraintLayout);
        HighlightedConnectionsConstraintLayout = (ConstraintLayout)rootView.findViewById(R.id.HighlightedConnectionsConstraintLayout);
        SeminarConnectionsConstraintLayout = (ConstraintLayout)rootView.findViewById(R.id.SeminarConnectionsConstraintLayout);
        SeminarConnectionsCount = (TextView)rootView.findViewById(R.id.SeminarConnectionsCount);
        SeminarConnectionsCount.setText(ConnectionData.countConnections(context, currentEventID, "Seminar"));

        AllConnectionsConstraintLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("eventID", currentEventID);
                bundle.putString("connectionType", "All");
                MainConnectionListFragment mainConnectionListFragment = new MainConnectionListFragment();
                goToFragment(mainConnectionListFragment, bundle, true);

            }
        });

        HighlightedConnectionsConstraintLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("eventID", currentEventID);
                bundle.putString("connectionType", "Highlighted");
                MainConnectionListFragment mainConnectionListFragment = new MainConnectionListFragment();
                goToFragment(mainConnectionListFragment, bundle, true);

            }
        });

        SeminarConnectionsConstraintLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("eventID", currentEventID);
                bundle.putString("connectionType", "Seminar");
                MainConnectionListFragment mainConnectionListFragment = new MainConnectionListFragment();
                goToFragment(mainConnectionListFragment, bundle, true);

            }
        });

    }

    private void setUpGroupTap(){

        GroupConstraintLayout = (ConstraintLayout)rootView.findViewById(R.id.GroupConstraintLayout);

        GroupConstraintLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("eventID", currentEventID);
                ManageGroupsFragment manageGroupsFragment = new ManageGroupsFragment();
                goToFragment(manageGroupsFragment, bundle, true);

            }
        });
    }

    /**
     * Entering seminar mode asks for a 4-character numeric pin, stores it with the event id and
     * the isSeminar flag, and opens the seminar screen.
     */
    private void setupSeminarMode(){

        SeminarStartConstraintLayout = (ConstraintLayout)rootView.findViewById(R.id.SeminarStartConstraintLayout);

        SeminarStartConstraintLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                final Context c = getContext();

                final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());

                alertDialog.setTitle("Enter Seminar Mode");
                alertDialog.setMessage("To stop your phone being removed from Seminar Mode by accident please enter a 4 digit pin code below. You will need to enter this again to turn off Seminar Mode.");

                // Layout
                final LinearLayout layout = new LinearLayout(c);
                layout.setOrientation(LinearLayout.VERTICAL);

                // Pin Code
                final EditText pinField = new EditText(c);
                pinField.setHint("Pin Number");
                // Numeric password input limits the keyboard to digits and masks them, so the
                // length check is the only validation done here.
                pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lp1.topMargin = 20;
                lp1.leftMargin = 45;
                lp1.rightMargin = 45;
                pinField.setLayoutParams(lp1);
                layout.addView(pinField);

                alertDialog.setView(layout);

                // Real handler is attached after show() so the dialog stays open on invalid input
                alertDialog.setPositiveButton("ENTER SEMINAR MODE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                final android.app.AlertDialog dialog = alertDialog.create();
                dialog.show();
                // getButton only returns the button after show() has created it, so the overriding
                // listener can only be attached at this point.
                Button b = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String pin = pinField.getText().toString();

                        // "" gives the empty-pin error, "123" the length error, and "1234" closes
                        // the dialog and saves the pin.
                        if(pin.isEmpty()){

                            pinField.setError("You must enter a pin number");

                        }else{

                            if(pin.length() != 4){

                                pinField.setError("Pin must be 4 numbers.");

                            }else{

                                dialog.dismiss();
                                Utilities.hideKeyboardFrom(getContext(), v);

                                // isSeminar set here is the flag dealWithIndividualCardNumber
                                // passes to ConnectionData.saveCardId for later cards.
                                userDefaults.setBooleanPreference(getContext(), "isSeminar", true);
                                userDefaults.setStringPreference(getContext(), "seminarPinNumber", pin);
                                userDefaults.setIntegerPreference(getContext(), "seminarModeEventId", currentEventID);

                                SeminarModeFragment seminarModeFragment = new SeminarModeFragment();

                                Bundle bundle = new Bundle();
                                bundle.putInt("eventID", currentEventID);
                                bundle.putSerializable("eventDay", eventDay);

                                goToFragment(seminarModeFragment, bundle, true);

                            }

                        }

                    }
                });

            }
        });
    }

    private void setupFeedback(){

        FeedbackConstraintLayout = (ConstraintLayout)rootView.findViewById(R.id.FeedbackConstraintLayout);

        // The feedback tile is hidden only for an event day whose status is "FUTURE"; a null
        // eventDay or status leaves it shown.
        if(eventDay != null && eventDay.event_status != null && eventDay.event_status.equals("FUTURE")){
            FeedbackConstraintLayout.setVisibility(View.GONE);
        }else{
            uploadingfeedbackHeader = (TextView)rootView.findViewById(R.id.uploadingfeedbackHeader);
            feedbackMessageLabel = (TextView)rootView.findViewById(R.id.feedbackMessageLabel);
            // When feedback is complete the tile stays clickable but turns green and shows the
            // completed message.
            if(CacheData.getCacheCount(context, currentEventID, "FEEDBACKCOMPLETE") == 1){
                feedbackMessageLabel.setText("Feedback has been completed.");
                FeedbackConstraintLayout.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.flatGreen));
            }
            FeedbackConstraintLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("eventID", currentEventID);

                    FragmentFeedback fragmentFeedback = new FragmentFeedback();
                    goToFragment(fragmentFeedback, bundle, true);

                }
            });
        }

    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the barcode request is handled here; any other request code goes to the superclass.
        if (requestCode == BARCODE_READER_REQUEST_CODE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    Point[] p = barcode.cornerPoints;
                    try {

                        // The barcode's display value must parse as an int to be treated as a card
                        // number; any other text shows the "NO BARCODE FOUND" toast.
                        selectedCardNumber = Integer.parseInt(barcode.displayValue);
                        dealWithIndividualCardNumber(selectedCardNumber);

                    } catch (NumberFormatException nfe) {
                        Toast.makeText(context, "NO BARCODE FOUND", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "NO BARCODE FOUND", Toast.LENGTH_SHORT).show();
                }

            } else {
                // A non-success result, for example when the scanner is closed without a read, is
                // only logged with its status code text.
                Log.e(TAG, String.format(getString(R.string.barcode_error_format),
                        CommonStatusCodes.getStatusCodeString(resultCode)));
            }
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the arguments, replaces the content of fragment_container and pushes the change onto
     * the back stack, so Back returns to this screen and its view is rebuilt.
     */
    private void goToFragment(Fragment moveTo, Bundle bundle, Boolean addToBackStack){

        //Hop over to our new page
        moveTo.setArguments(bundle);

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(R.id.fragment_container, moveTo, "MainEventFragment");
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Kept as a field so the last-connection click listener can read the connection's id when it
     * fires.
     */
    ConnectionStruct connectionStruct;

    private void getLastConnection(){

        lastConnectionFullName = (TextView)rootView.findViewById(R.id.lastConnectionFullName);
        lastConnectionDateLabel = (TextView)rootView.findViewById(R.id.lastConnectionDateLabel);

        // A null result means the event has no connection to show, and the last-connection tile is
        // then left without text or click handler.
        connectionStruct = ConnectionData.getConnection(context, 0, currentEventID, true);

        if(connectionStruct != null){
            if(connectionStruct.fullName != null){
                lastConnectionFullName.setText(connectionStruct.fullName);
            }
            else{
                // Falls back to the card id when the connection has no full name yet.
                lastConnectionFullName.setText(String.valueOf(connectionStruct.id));
            }

            try{
                // The pattern gives the day without a leading zero, the full month name, a
                // four-digit year and a 12-hour time written with a dot and an AM/PM marker.
                SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy h.mma");
                Log.d(TAG, connectionStruct.dateCreated);
                lastConnectionDateLabel.setText(sdf.format(Utilities.returnDateField(connectionStruct.dateCreated)));

            }catch(Exception e){
                Log.d(TAG, e.getMessage());
            }

            lastConnectionLayout = (ConstraintLayout) rootView.findViewById(R.id.lastConnectionLayout);
            lastConnectionLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("eventID", currentEventID);
                    bundle.putInt("cardID", connectionStruct.id);

                    MainConnectionScreenFragment mainConnectionScreenFragment = new MainConnectionScreenFragment();
                    goToFragment(mainConnectionScreenFragment, bundle, true);

                }
            });

        }

    }

}
