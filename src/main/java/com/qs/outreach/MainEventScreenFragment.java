/*
 * Builds the home screen for one event day and routes the user from it to the event's other
 * screens. onCreateView reads the event and day from the fragment arguments, loads the core id,
 * then calls setUIItems, which fills the header from currentEvent and eventDay. setUIItems then
 * shows or hides menu rows by tour id and core id and gives each shown row a click listener that
 * swaps in another fragment. Count rows show a cached figure first, then send a POST request whose
 * JSON result replaces the label, toggles a "new" badge and is saved back to the cache. Every
 * setup method reads the inflated root view v and currentEvent, so it can only run after
 * onCreateView has set both.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainEventScreenFragment extends Fragment {

    /**
     * Log tag, used when a fetched count is written to the cache.
     */
    private static final String TAG = "MainEventScreenFragment";
    /**
     * Root view inflated in onCreateView; every findViewById in the setup methods goes through it.
     */
    View v;
    Context context;
    FragmentManager manager;
    /**
     * Read from the "eventStruct" argument and passed on unchanged by goToFragment; its id, tourId
     * and seasonId drive most of the layout decisions.
     */
    EventsStruct currentEvent;
    EventDayStruct eventDay;
    ImageView cityImage;
    ImageView logoBackground;
    TextView cityName;
    TextView cityDate;
    TextView venueLbl;
    TextView venueLineOneLbl;
    TextView venuelineTwoLbl;
    TextView startTimeLbl;
    TextView endTimeLbl;
    RelativeLayout mainTapLayout;
    RelativeLayout registrationLayout;
    RelativeLayout recommnendationLayout;
    RelativeLayout mainAgendaLayout;
    RelativeLayout interviewLayout;
    RelativeLayout noticeBoardLayout;
    RelativeLayout qsInformationLayout;
    ConstraintLayout sendConnectionsLayout;
    UserDefaults userDefaults;
    /**
     * Loaded from UserDefaults before setUIItems runs; it decides whether the QS row is shown and
     * is sent as core_id in every count request.
     */
    Integer coreId;
    TextView interviewCount;
    TextView registrationCount;
    TextView recommendationCount;
    /**
     * Number of connections for this event still waiting to be uploaded, as reported by
     * ConnectionData.
     */
    Integer countUploadable;
    View dividerNot;
    View dividerReg;
    View dividerAgenda;
    View dividerRec;
    View dividerInt;
    View dividerQS;
    TextView recNewLabel;
    TextView interviewNewLabel;
    TextView connectionNeedUploadingCount;

    public MainEventScreenFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored and no arguments are set, so the caller must still supply the
     * "eventDay" and "eventStruct" arguments before the view is created.
     */
    public static MainEventScreenFragment newInstance(String param1, String param2) {
        MainEventScreenFragment fragment = new MainEventScreenFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_main_event_screen, container, false);
        // Kept in a field because the click and network callbacks use it after this method
        // returns.
        context = this.getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both objects are read only when "eventDay" is present; "eventStruct" is read under
            // the same check.
            if(bundle.containsKey("eventDay")) {
                eventDay = (EventDayStruct) bundle.getSerializable("eventDay");
                currentEvent = (EventsStruct) bundle.getSerializable("eventStruct");
            }
            Log.d("MainEventScreenFragment", currentEvent.city);
        }
        // The core id is fetched before setUIItems because its visibility branch and the request
        // parameters both depend on it.
        userDefaults = new UserDefaults();
        coreId = userDefaults.getCoreId(context);
        setUIItems();
        return v;
    }

    /**
     * Header fields are filled first, then the rows for the tour type, then the QS row, the notice
     * board, the upload banner and the main tap area.
     */
    public void setUIItems(){
        registrationLayout = (RelativeLayout)v.findViewById(R.id.registrationLayout);
        recommnendationLayout = (RelativeLayout)v.findViewById(R.id.recommnendationLayout);
        mainAgendaLayout = (RelativeLayout)v.findViewById(R.id.main_agenda_layout);
        interviewLayout = (RelativeLayout)v.findViewById(R.id.interviewLayout);
        noticeBoardLayout= (RelativeLayout)v.findViewById(R.id.noticeBoardLayout);
        qsInformationLayout = (RelativeLayout)v.findViewById(R.id.qsLayout);
        dividerNot = (View)v.findViewById(R.id.dividerNot);
        dividerReg = (View)v.findViewById(R.id.dividerReg);
        dividerAgenda = (View)v.findViewById(R.id.dividerAgenda);
        dividerRec = (View)v.findViewById(R.id.dividerRec);
        dividerInt = (View)v.findViewById(R.id.dividerInt);
        dividerQS = (View)v.findViewById(R.id.dividerQS);
        recNewLabel = (TextView)v.findViewById(R.id.recNewLabel);
        interviewNewLabel = (TextView)v.findViewById(R.id.interviewNewLabel);
        setupDefaultItems();
        // The tour id picks one of two row sets. For example, a tourId of 4 shows recommendations
        // and interviews and hides registration and agenda, while a tourId of 3 does the reverse.
        if (currentEvent.tourId >= 4){
            setupRecommendations();
            setupInterviews();
            registrationLayout.setVisibility(View.GONE);
            mainAgendaLayout.setVisibility(View.GONE);
            dividerReg.setVisibility(View.GONE);
            dividerAgenda.setVisibility(View.GONE);
        } else {
            recommnendationLayout.setVisibility(View.GONE);
            interviewLayout.setVisibility(View.GONE);
            dividerRec.setVisibility(View.GONE);
            dividerInt.setVisibility(View.GONE);
            setAgendaAction();
            setupRegistrations();
        }
        // Only core id 1 keeps the QS information row and gets its click listener; any other id
        // hides the row and its divider.
        if (coreId != 1){
            qsInformationLayout.setVisibility(View.GONE);
            dividerQS.setVisibility(View.GONE);
        } else {
            setupQSInformation();
        }
        setNoticeBoardAction();
        registrationLayout.setVisibility(View.GONE);
        dividerReg.setVisibility(View.GONE);
        checkForNeededUpload();
        setMainTapAction();
    }

    /**
     * Fills the header from currentEvent and eventDay: background image, logo, city, date, venue
     * lines and the fair's start and end times.
     */
    private void setupDefaultItems(){
        cityImage = (ImageView) v.findViewById(R.id.main_city_background_image);
        setCityImage();
        logoBackground = (ImageView)v.findViewById(R.id.main_logo_background);
        setEventLogo();
        cityName = (TextView) v.findViewById(R.id.main_city_name);
        cityName.setText(currentEvent.city);
        // The first pattern gives a two-digit day, the full month name and a four-digit year. The
        // second gives an unpadded hour, a dot, minutes and the AM/PM marker, e.g. "9.30AM". Both
        // use the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat formatter2 = new SimpleDateFormat("h.mma");
        String formatDate = formatter.format(eventDay.day);
        cityDate = (TextView) v.findViewById(R.id.main_date);
        cityDate.setText(formatDate);
        Log.d("ADDRESS", currentEvent.seasonId.toString());
        venueLbl = (TextView) v.findViewById(R.id.main_venue);
        venueLineOneLbl = (TextView) v.findViewById(R.id.main_venue_line1);
        venuelineTwoLbl = (TextView) v.findViewById(R.id.main_venue_line2);
        // Integer.equals compares the value with the boxed 48. Any other season id replaces the
        // three venue lines with the past-season message.
        if (!currentEvent.seasonId.equals(48)){
            venueLbl.setText("EVENT IS FROM A PAST SEASON");
            venueLineOneLbl.setText("If you wish to take current connections");
            venuelineTwoLbl.setText("please go to the current event");
        } else {
            venueLbl.setText(currentEvent.venue.name);
            venueLineOneLbl.setText(currentEvent.venue.line1);
            // When the postal code is the empty string, only the country is shown; otherwise the
            // line reads "<postal code>, <country>".
            if ("".equals(currentEvent.venue.postalCode)) {
                venuelineTwoLbl.setText(currentEvent.country);
            } else {
                venuelineTwoLbl.setText(currentEvent.venue.postalCode + ", " + currentEvent.country);
            }
        }
        startTimeLbl = (TextView) v.findViewById(R.id.main_fair_starts);
        endTimeLbl = (TextView) v.findViewById(R.id.main_fair_ends);
        String strDate = formatter2.format(currentEvent.startTime);
        String endDate = formatter2.format(currentEvent.endTime);
        startTimeLbl.setText(strDate);
        endTimeLbl.setText(endDate);
    }

    /**
     * Shows the upload banner only when this event has connections to upload, and wires it to the
     * next upload step.
     */
    private void checkForNeededUpload(){
        sendConnectionsLayout = (ConstraintLayout)v.findViewById(R.id.sendConnectionsLayout);
        countUploadable = ConnectionData.countUploadableConnections(context, currentEvent.id);
        if (countUploadable > 0){
            connectionNeedUploadingCount = (TextView)v.findViewById(R.id.connectionNeedUploadingCount);
            // Picks singular or plural wording, e.g. 1 gives "1 connection needs uploading" and 3
            // gives "3 connections need uploading".
            if (countUploadable == 1){
                connectionNeedUploadingCount.setText(countUploadable + " connection needs uploading to Fair Hub");
            } else {
                connectionNeedUploadingCount.setText(countUploadable + " connections need uploading to Fair Hub");
            }
            sendConnectionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("eventID", currentEvent.id);
                    // A cached FEEDBACKCOMPLETE value of 1 goes straight to the upload screen. Any
                    // other value sends the user to feedback selection first.
                    if(CacheData.getCacheCount(context, currentEvent.id, "FEEDBACKCOMPLETE") == 1) {
                        UploadDataFragment uploadDataFragment = new UploadDataFragment();
                        goToUpload(uploadDataFragment, bundle);
                    } else {
                        SelectFeedbackFragment selectFeedbackFragment = new SelectFeedbackFragment();
                        goToUpload(selectFeedbackFragment, bundle);
                    }
                }
            });
        } else
        {
            // With nothing to upload the banner is hidden and never gets a click listener.
            sendConnectionsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Unlike goToFragment, this passes only the caller's bundle, which holds just eventID. Adding
     * the transaction to the back stack lets Back return to this screen.
     */
    private void goToUpload(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container,  fragment, "MainEventFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }


    private void setCityImage(){
        // Glide loads the remote background as a bitmap, building the file name from
        // currentEvent.cityImage.
        Glide.with(getContext())
                .asBitmap()
                .load("https://media.example/images/backs_new/" + currentEvent.cityImage + ".jpg")
                .into(cityImage);
    }

    private void setEventLogo(){
        // The logo is looked up by name among this package's drawables, so currentEvent.logo must
        // match a drawable resource name.
        int resID = getResources().getIdentifier(currentEvent.logo , "drawable", getContext().getPackageName());
        logoBackground.setImageResource(resID);
    }

    private void setMainTapAction(){
        mainTapLayout = (RelativeLayout)v.findViewById(R.id.main_tap_layout);
        mainTapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainTapFragment qsInfoFrag = new MainTapFragment();
                goToFragment(qsInfoFrag);
            }
        });
    }

    private void setupRegistrations(){
        registrationCount = (TextView)v.findViewById(R.id.registration_count);
        Integer oldCount = CacheData.getCacheCount(context, currentEvent.id, "RECOMMENDATIONS");
        // The registration label is not pre-filled here, so it stays at its layout text until the
        // request returns.
        getCount("REGISTRATION", oldCount);
    }

    private void setupInterviews(){
        interviewCount = (TextView)v.findViewById(R.id.interview_count);
        Integer oldCount = CacheData.getCacheCount(context, currentEvent.id, "INTERVIEWS");
        // The cached count is shown at once, and the same value is passed to getCount as the
        // baseline for the "new" badge.
        interviewCount.setText(String.valueOf(oldCount));
        getCount("INTERVIEWS", oldCount);
        interviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentInterviews fragmentInterviews = new FragmentInterviews();
                goToFragment(fragmentInterviews);
            }
        });
    }

    private void setupRecommendations(){
        recommendationCount = (TextView)v.findViewById(R.id.recommendation_count);
        Integer oldCount = CacheData.getCacheCount(context, currentEvent.id, "RECOMMENDATIONS");
        // Same pattern as interviews: the cached value is shown at once and then compared with the
        // fetched figure.
        recommendationCount.setText(String.valueOf(oldCount));
        getCount("RECOMMENDATIONS", oldCount);
        recommnendationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentRecommendations fragmentRecommendations = new FragmentRecommendations();
                goToFragment(fragmentRecommendations);
            }
        });
    }

    private void setupQSInformation(){
        qsInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentQSInformation qsInformationFragment = new FragmentQSInformation();
                goToFragment(qsInformationFragment);
            }
        });
    }

    private void setAgendaAction(){
        mainAgendaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgendaFragment fragmentRecommendations = new AgendaFragment();
                goToFragment(fragmentRecommendations);
            }
        });
    }

    private void setNoticeBoardAction(){
        noticeBoardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNoticeBoard noticeBoard = new FragmentNoticeBoard();
                goToFragment(noticeBoard);
            }
        });
    }

    /**
     * Passes the same "eventDay" and "eventStruct" keys that onCreateView reads, plus eventID. The
     * target then replaces the contents of fragment_container under the tag "MainEventFragment"
     * and is added to the back stack.
     */
    private void goToFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventDay", eventDay);
        bundle.putSerializable("eventStruct", currentEvent);
        bundle.putInt("eventID", currentEvent.id);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container,  fragment, "MainEventFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Sends an asynchronous POST to the GETFIGURES endpoint. mType picks which label the result
     * updates and is also used as the cache key.
     */
    private void getCount(final String mType, final Integer oldCount){
        // Each count request goes through the app's one queue.
        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
        String url = UrlUtilities.returnURLs("GETFIGURES");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        JSONObject jsonResponse = null;
                        try {
                            jsonResponse = new JSONObject(response);
                            // getInt throws JSONException when "result" is missing or not numeric;
                            // the catch then skips both the label update and the cache save.
                            Integer result = jsonResponse.getInt("result");
                            switch (mType){
                                case "REGISTRATION":
                                    registrationCount.setText(String.valueOf(result));
                                    break;
                                case "INTERVIEWS":
                                    interviewCount.setText(String.valueOf(result));
                                    // The badge shows only when the count has grown. For example,
                                    // result 7 against oldCount 5 makes it visible, while 5 or 4
                                    // hides it. Saving 7 afterwards makes the next comparison
                                    // start from 7.
                                    if (result <= oldCount){
                                        interviewNewLabel.setVisibility(View.INVISIBLE);
                                    } else {
                                        interviewNewLabel.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "RECOMMENDATIONS":
                                    recommendationCount.setText(String.valueOf(result));
                                    if (result <= oldCount){
                                        recNewLabel.setVisibility(View.INVISIBLE);
                                    } else {
                                        recNewLabel.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                            Log.d(TAG, mType + " " + currentEvent.id  + " SAVING CACHE");
                            // Runs for every type, REGISTRATION included, after the switch, so the
                            // cache always holds the latest server figure.
                            CacheData.saveCacheCount(context, currentEvent.id, mType, result);
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley sends these values as the form-encoded body of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("core_id", String.valueOf(coreId));
                params.put("event_id", currentEvent.id.toString());
                params.put("type", mType);
                return params;
            }
        };
        // The queue runs the request off the main thread and delivers onResponse back on it, which
        // lets the listener update views directly.
        requestQueue.add(stringRequest);
    }



}
