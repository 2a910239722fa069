/*
 * Shows one tapped card's connection for an event: its card number, age, upload state and editable
 * notes. onCreateView reads the event id, event and card id from the arguments. buildConnection
 * then loads the connection from ConnectionData, fills the views and attaches a watcher that saves
 * the notes back through ConnectionData on every change.
 */
package com.qs.outreach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class ConnectionTapFragment extends Fragment {

    private static final String TAG = "ConnectionTapFragment";

    View rootView;
    EventsStruct currentEvent;
    Integer currentEventId;
    Integer cardId;
    ConnectionStruct connection;

    //UI Elements
    TextView synchedLabel;
    TextView tapCardNumberLabel;
    TextView tapTimedLabel;
    EditText tapNotesEditText;

    public ConnectionTapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connection_tap, container, false);
        // getInt gives 0 for a missing key; getArguments must be non-null or this line throws.
        currentEventId = getArguments().getInt("currentEventId");
        currentEvent = (EventsStruct) getArguments().getSerializable("currentEvent");
        cardId = getArguments().getInt("cardId");
        buildConnection();
        return rootView;
    }

    private void buildConnection(){
        // The connection must load before the views are filled, since every label below reads from
        // it.
        connection = ConnectionData.getConnection(getContext(), cardId, currentEventId, false);
        //bindUI
        synchedLabel = (TextView) rootView.findViewById(R.id.synchedLabel);
        tapCardNumberLabel = (TextView) rootView.findViewById(R.id.tapCardNumberLabel);
        tapNotesEditText = (EditText) rootView.findViewById(R.id.tapNotesEditText);
        // The text is set before the watcher is attached below, so loading the stored notes does
        // not trigger a save.
        tapNotesEditText.setText(connection.notes);
        tapCardNumberLabel.setText(cardId.toString());

        tapTimedLabel = (TextView) rootView.findViewById(R.id.tapTimedLabel);
        tapTimedLabel.setText(Utilities.dateTimeDifferenceString(connection.dateCreated));

        // Synced connections show the label; others hide it with INVISIBLE, which keeps its space
        // in the layout.
        if(connection.isUploaded){
            synchedLabel.setVisibility(View.VISIBLE);
        } else {
            synchedLabel.setVisibility(View.INVISIBLE);
        }

        tapNotesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //not used
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Writes the whole current text on each keystroke, e.g. typing "ok" saves "o" and
                // then "ok".
                ConnectionData.updateNotes(getContext(), cardId, currentEventId, charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //not used
            }
        });

    }
}
