/*
 * Shows and edits one stored connection of an event. onCreateView reads the event, card and
 * optional TIMENOTVALID arguments and loads the event's cached on-day settings. setupUI then loads
 * the connection from ConnectionData, fills the header, builds the three-page pager and wires the
 * highlight, thumbs and stand toggles. Each toggle writes the new value through ConnectionData
 * first, then mirrors it into the local connection copy and its icon. The options menu's delete
 * item asks for confirmation, deletes the card and pops back.
 */
package com.qs.outreach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;

/**
 * Shows one connection of an event: name, country, status icons and three tabs. It is on the
 * default EventBus from onCreate to onDestroy to receive name changes.
 */
public class MainConnectionScreenFragment extends Fragment implements ConnectionBackgroundFragment.OnPlayerSelectionSetListener {
    /**
     * Log tag used by updateName; onPlayerSelectionSet logs under the literal "TAG" instead.
     */
    private static final String TAG = "MainConnectionScreenFra";

    /**
     * Root view from onCreateView, also handed to Utilities when the thumb and highlight icons are
     * refreshed.
     */
    View v;
    Context context;
    Integer currentEventID;
    EventsStruct currentEvent;
    /**
     * Card id from the "cardID" argument; every ConnectionData read, update and delete here is
     * keyed by it together with currentEventID.
     */
    Integer cardId;
    Integer membershipId;
    /**
     * False when no on-day details are cached; otherwise copied from the cached settings' wifiOnly
     * flag.
     */
    Boolean tapWiFi = false;

    // Header
    TextView connectionCandidateNameLbl;
    TextView connectionCountryLabel;
    ImageView connectionStandThumbsIcon;
    ImageView connectionSeminarIcon;
    ImageView connectionHighlightedIcon;
    ImageView connectionThumbsIcon;

    //Thumb layout
    CardView chooseThumbsLayout;
    ImageView chooseThumbsUpImage;
    ImageView chooseThumbsDownImage;
    ImageView chooseNoThumbsImage;

    /**
     * Local copy of the stored connection; the toggles update it after writing to ConnectionData,
     * so the icons reflect the new value without a reload.
     */
    ConnectionStruct connection;
    /**
     * Stays null when no on-day details are cached.
     */
    OnDayStruct onDay;

    EventBus bus = EventBus.getDefault();

    public static MainConnectionScreenFragment newInstance(String param1, String param2) {
        return new MainConnectionScreenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus.register(this);
        // Without this the fragment's onCreateOptionsMenu is not called and the delete item does
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the default bus from delivering to or holding on to this
        // destroyed fragment.
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.connection_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_delete:
                checkDeletion();
                // Returning true marks the delete item as handled; any other item goes to the
                // superclass.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void checkDeletion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Error");
        builder.setMessage("Are you sure you wish to delete this connection?");

        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Handled by the listener set on the button after the dialog is shown
            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // The dialog is shown before getButton, because AlertDialog only creates its buttons once
        // shown and returns null before that.
        alertDialog.show();

        Button alertDialogButtonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting a View listener on the button replaces the dialog's automatic dismiss, so the
        // handler cancels the dialog itself before deleting.
        alertDialogButtonPositive.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();

                        // The connection is deleted before navigating. Popping back returns to
                        // the screen that opened it, which rebuilds its counts, so Back never
                        // reaches the deleted card.
                        ConnectionData.deleteConnection(context, cardId, currentEventID);

                        getFragmentManager().popBackStack();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_main_connection_screen, container, false);

        Bundle bundle = getArguments();
        context = getContext();

        if (bundle != null) {
            if (bundle.containsKey("eventID")) {
                currentEventID = bundle.getInt("eventID");
                // currentEvent must be loaded before showTimeNotValidError and
                // buildOnDayPreferences, which both read its fields.
                currentEvent = new EventsAdapter(context).getIndividualEvent(currentEventID);
            }

            if (bundle.containsKey("cardID")) {
                cardId = bundle.getInt("cardID");
            }

            // Only the key's presence matters; its value is never read. The dialog opens while the
            // rest of onCreateView is still building the screen behind it.
            if(bundle.containsKey("TIMENOTVALID")){
                showTimeNotValidError();
            }
        }

        // Reads currentEvent.id, so the eventID argument has to be present.
        buildOnDayPreferences();

        setupUI();
        return v;

    }

    private void showTimeNotValidError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Error");
        // The message is built from the event's long tour name and city.
        builder.setMessage("You are taking a connection for the " + currentEvent.tourNameLong + " in " + currentEvent.city + ". According to the current date and time this event is not occuring right now. You can continue to add connections to this event, but you may wish to switch to an event that is happening at this time.");

        // Same pattern as checkDeletion: the real positive handler is attached after show().
        builder.setPositiveButton("Delete and go to events",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Handled by the listener set on the button after the dialog is shown
            }
        });
        builder.setNegativeButton("Continue",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button alertDialogButtonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        alertDialogButtonPositive.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();

                        // Unlike the menu delete, this path leaves the screen by starting
                        // MainActivity rather than popping back.
                        ConnectionData.deleteConnection(context, cardId, currentEventID);

                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TOP closes any activities above an existing MainActivity in the
                        // task, so that instance comes to the front instead of a second copy being
                        // stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
        );
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so the label can be set even when the event
     * was posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameChanged(NameChanged message){
        // The label is assigned in setupUI, so the text lands on the view built by the latest
        // onCreateView.
        connectionCandidateNameLbl.setText(message.newText);
    }

    private void buildOnDayPreferences(){
        // Settings are cached per event under the key "ONDAYTAPDETAILS"; a null result is treated
        // as no stored settings.
        CacheStruct cachedOnDay = CacheData.getCache(context, currentEvent.id, "ONDAYTAPDETAILS");

        if(cachedOnDay == null){
            tapWiFi = false;
        }else {
            // The cached data is turned into a String and parsed by Gson into an OnDayStruct, with
            // the TypeToken supplying the target type.
            String cleanString = new String(cachedOnDay.data);
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<OnDayStruct>() {}.getType();
            onDay = gson.fromJson(cleanString, itemsListType);
            tapWiFi = onDay.wifiOnly;
        }
    }

    private void setupUI() {
        // The connection is loaded first because the header fields below are filled from it.
        buildConnection();

        connectionCandidateNameLbl = (TextView) v.findViewById(R.id.connectionCandidateNameLbl);
        connectionCountryLabel = (TextView) v.findViewById(R.id.connectionCountryLabel);
        connectionStandThumbsIcon = (ImageView) v.findViewById(R.id.connectionStandThumbsIcon);
        connectionSeminarIcon = (ImageView) v.findViewById(R.id.connectionSeminarIcon);
        connectionHighlightedIcon = (ImageView) v.findViewById(R.id.connectionHighlightedIcon);
        connectionThumbsIcon = (ImageView) v.findViewById(R.id.connectionThumbsIcon);

        chooseThumbsLayout = (CardView) v.findViewById(R.id.chooseThumbsLayout);
        chooseThumbsUpImage = (ImageView) v.findViewById(R.id.chooseThumbsUpImage);
        chooseThumbsDownImage = (ImageView) v.findViewById(R.id.chooseThumbsDownImage);
        chooseNoThumbsImage = (ImageView) v.findViewById(R.id.chooseNoThumbsImage);

        // Set information
        connectionCandidateNameLbl.setText(connection.fullName);
        connectionCountryLabel.setText(connection.nationality);

        // Tints are only applied for true values; false leaves the layout's own appearance.
        if (connection.stand) {
            connectionStandThumbsIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.flatBlueDark));
        }

        if (connection.seminar) {
            connectionSeminarIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.flatBlueDark));
        }

        if (connection.highlight) {
            // The star drawable is looked up by resource name at run time and then tinted.
            connectionHighlightedIcon.setImageResource(getResources().getIdentifier("ic_star_black_24dp", "drawable", getContext().getPackageName()));
            connectionHighlightedIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.flatOrangeLight));
        }

        // These run after the direct settings above, so the Utilities helpers have the last say on
        // the thumb and highlight icons, and the chooser starts hidden.
        setupThumbIcon();
        setupHighlightIcon();

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.connectionPager);
        // The tab order Tap, Background, Groups follows the order of the addFragment calls. The
        // pages belong to this screen's child fragment manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), currentEventID, currentEvent, cardId);
        adapter.addFragment(new ConnectionTapFragment(), "Tap");
        adapter.addFragment(new ConnectionBackgroundFragment(), "Background");
        adapter.addFragment(new ConnectionGroupsFragment(), "Groups");

        viewPager.setAdapter(adapter);
        TabLayout tabBar = (TabLayout)v.findViewById(R.id.connectionTabBar);
        tabBar.removeAllTabs();
        // setupWithViewPager creates one tab per adapter page, titled from the adapter's page
        // titles.
        tabBar.setupWithViewPager(viewPager);
        // Listeners are attached only after the icons and chooser views above are bound, since
        // each handler uses them.
        setHighlightButton();
        setThumbButton();
        setStandButton();
    }

    private void buildConnection(){
        connection = ConnectionData.getConnection(context, cardId, currentEventID, false);
    }

    private void setHighlightButton() {
        connectionHighlightedIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle: a highlighted card becomes unhighlighted and the other way
                        // round. The store is written first, then the local copy, then the icon is
                        // redrawn from it.
                        Boolean highlight = !connection.highlight;

                        ConnectionData.updateHighlight(getContext(), cardId, currentEventID, highlight);
                        connection.highlight = highlight;

                        setupHighlightIcon();
                    }
                }
        );
    }

    private void setThumbButton() {
        connectionThumbsIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the thumb icon only reveals the chooser; each of the three
                        // choices below writes a rating and hides the chooser again through
                        // setupThumbIcon.
                        chooseThumbsLayout.setVisibility(View.VISIBLE);
                    }
                }
        );

        chooseThumbsUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionData.updateThumb(context, cardId, currentEventID, "up");
                connection.rating = "up";
                setupThumbIcon();
            }
        });

        chooseThumbsDownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionData.updateThumb(context, cardId, currentEventID, "down");
                connection.rating = "down";
                setupThumbIcon();
            }
        });

        chooseNoThumbsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "No thumb" is stored as an empty rating string, alongside "up" and "down".
                ConnectionData.updateThumb(context, cardId, currentEventID, "");
                connection.rating = "";
                setupThumbIcon();
            }
        });
    }

    private void setStandButton() {
        connectionStandThumbsIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order as the highlight toggle: store, local copy, then icon.
                        Boolean stand = !connection.stand;

                        ConnectionData.updateStand(getContext(), cardId, currentEventID, stand);
                        connection.stand = stand;

                        // Set icon
                        if(connection.stand){
                            // On shows flatBlueDark and off shows flatWhiteDark; unlike highlight,
                            // this recolours the icon directly instead of going through Utilities.
                            connectionStandThumbsIcon.setColorFilter(ContextCompat.getColor(getContext(),R.color.flatBlueDark));
                        }else{
                            connectionStandThumbsIcon.setColorFilter(ContextCompat.getColor(getContext(),R.color.flatWhiteDark));
                        }
                    }
                }
        );
    }

    private void setupThumbIcon(){
        //Set thumb
        Utilities.returnThumbIcon(connection.rating, v, connectionThumbsIcon);
        // INVISIBLE hides the chooser but keeps its space in the layout; every rating choice
        // passes through here, so the chooser closes after each pick.
        chooseThumbsLayout.setVisibility(View.INVISIBLE);
    }

    private void setupHighlightIcon(){
        //Set highlight
        Utilities.returnHighlightIcon(connection.highlight, v, connectionHighlightedIcon);
    }

    public void updateName(String fullName){
        // Only writes a debug log line; the header name is changed through onNameChanged.
        Log.d(TAG, "DO UPDATE");
    }

    @Override
    public void onPlayerSelectionSet(String message) {
        Log.i("TAG", message);
    }
}
