/*
 * Runs the seminar screen for one event. Connections are entered by card number, each is saved and
 * the seminar count is shown again, and the screen can be left only after the stored pin is typed.
 * The event id and event day arrive as fragment arguments, and they are passed to a new tap screen
 * when one has to be created. onCreateView wires the count label, the leave button and manual
 * entry in that order. The count label has to be found before any card is saved, because saving
 * refreshes it. Leaving clears the seminar preferences before navigating away.
 */
package com.qs.outreach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SeminarModeFragment extends Fragment {
    private static final String TAG = "SeminarModeFragment";

    /**
     * Inflated once in onCreateView; every setup method finds its views through it, so they can
     * only run after inflation.
     */
    View rootView;

    /**
     * Stays null when the arguments lack eventID; it is passed as is to the ConnectionData calls
     * and unboxed when put into a new tap screen's arguments.
     */
    Integer currentEventId;
    EventDayStruct eventDay;

    UserDefaults userDefaults = new UserDefaults();

    //Add Card
    Button addCardButton;
    TextView addCardTextField;
    /**
     * Holds the last card number parsed from the text field; it is set just before that number is
     * saved.
     */
    Integer selectedCardNumber;

    TextView txt_connection_sem_count;
    Button btn_leave_seminar_mode;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_seminar_mode, container, false);

        //Get data passed in when loading fragment
        Bundle argObj = getArguments();
        if (argObj != null) {
            // eventDay is read only when eventID is present, so the two are expected to arrive
            // together.
            if (argObj.containsKey("eventID")) {
                currentEventId = argObj.getInt("eventID");
                eventDay = (EventDayStruct)argObj.getSerializable("eventDay");
            }
        }

        // When the isSeminar preference is false, seminar mode is not active and the screen sends
        // itself back to the tap screen.
        boolean isSeminar = userDefaults.getBooleanPreference(getContext(), "isSeminar");

        if (!isSeminar) {
            returnToTapScreen();
        }

        // Runs before manual entry is wired, because dealWithIndividualCardNumber writes to the
        // label this call looks up.
        countConnections();

        setupLeaveSeminar();

        setupManualCardEntry();

        return rootView;
    }

    private void setupManualCardEntry() {

        addCardButton = rootView.findViewById(R.id.addCardButton);
        addCardTextField = rootView.findViewById(R.id.addCardTextField);

        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNumberString = addCardTextField.getText().toString();
                // parseInt can still throw for text that isInteger lets through, such as a number
                // beyond the int range; the catch below shows the same toast for that case.
                if (Utilities.isInteger(cardNumberString)) {
                    try {
                        selectedCardNumber = Integer.parseInt(cardNumberString);

                        //close keyboard
                        Utilities.hideKeyboardFrom(getContext(), rootView);
                        // The field is emptied only after a successful parse, so text that fails
                        // stays in place for correction.
                        addCardTextField.setText("");
                        dealWithIndividualCardNumber(selectedCardNumber);

                    } catch (NumberFormatException nfe) {
                        Toast.makeText(getContext(), "You must enter a number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "You must enter a number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void dealWithIndividualCardNumber(Integer cardNumber) {
        // The card is saved with the current isSeminar preference rather than a fixed true. The
        // seminar total for the event is then read back from ConnectionData, so the label shows
        // stored rows, not a running tally of taps.
        ConnectionData.saveCardId(getContext(), cardNumber, currentEventId, userDefaults.getBooleanPreference(getContext(), "isSeminar"));
        txt_connection_sem_count.setText(ConnectionData.countConnections(getContext(), currentEventId, "Seminar"));
    }

    private void countConnections() {
        txt_connection_sem_count = rootView.findViewById(R.id.txt_connection_sem_count);
        txt_connection_sem_count.setText(ConnectionData.countConnections(getContext(), currentEventId, "Seminar"));
    }

    private void setupLeaveSeminar() {
        btn_leave_seminar_mode = rootView.findViewById(R.id.btn_leave_seminar_mode);

        btn_leave_seminar_mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured once so the EditText and layout built below all use the same context.
                final Context context = getContext();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle("Leave Seminar Mode");
                builder.setMessage("Enter your 4 digit number to leave seminar mode.");

                // Set up the input
                final EditText pinBox = new EditText(context);
                pinBox.setHint("Pin Number");
                // Digits only, shown masked as a password.
                pinBox.setInputType(
                        InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, so the inset of 30 on each side does not
                // scale with screen density.
                linearLayoutParams.leftMargin = 30;
                linearLayoutParams.rightMargin = 30;
                pinBox.setLayoutParams(linearLayoutParams);
                linearLayout.addView(pinBox);
                builder.setView(linearLayout);

                // Set up the buttons
                builder.setPositiveButton("LEAVE SEMINAR MODE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // this will be overridden
                    }
                });
                 builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();

                // Read once when the dialog opens, so the pin in effect at that moment is the one
                // checked.
                final String current_pin_number = userDefaults.getStringPreference(getContext(), "seminarPinNumber");

                // getButton returns null until the dialog has been shown. Setting a View listener
                // on the button replaces the dialog's own click handling, which would otherwise
                // dismiss the dialog on every tap, so a wrong pin leaves it open with an error.
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String input_pin_number = pinBox.getText().toString();
                        // Empty input is checked first, so it gets its own message instead of the
                        // incorrect-pin one.
                        if (input_pin_number.isEmpty()) {
                            pinBox.setError("You must enter a pin number");
                        } else if (!input_pin_number.equals(current_pin_number)) {
                            pinBox.setError("You have entered an incorrect pin number");
                        } else {
                            dialog.dismiss();
                            // Both preferences are cleared before navigating, so the tap screen
                            // and any later check of isSeminar already see seminar mode as off.
                            userDefaults.setBooleanPreference(getContext(), "isSeminar", false);
                            userDefaults.setStringPreference(getContext(), "seminarPinNumber", null);

                            returnToTapScreen();
                        }
                    }
                });
            }
        });
    }

    /**
     * Seminar mode is over, so this screen leaves the back stack: Back from the tap screen then
     * never comes here only to be sent on again. The tap screen it came from is shown again, or
     * replaces it when there is none.
     */
    private void returnToTapScreen() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return;
        }
        MainTapFragment mainTapFragment = new MainTapFragment();
        goToFragment(mainTapFragment);
    }

    /**
     * The transaction is not added to the back stack. The tag is "MainEventFragment" whatever
     * the fragment type.
     */
    private void goToFragment(Fragment fragment) {
        Bundle args = new Bundle();

        // These keys are the same ones onCreateView reads, so the tap screen receives this event's
        // id and day.
        args.putInt("eventID", currentEventId);
        args.putSerializable("eventDay", eventDay);

        fragment.setArguments(args);

        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace removes this fragment from the container as it adds the new one.
        ft.replace(R.id.fragment_container, fragment, "MainEventFragment");
        ft.commit();
    }
}
