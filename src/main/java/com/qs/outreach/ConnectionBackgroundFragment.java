/*
 * Shows the background details of one scanned connection at an event. onCreateView reads the
 * event, event id and card id from the arguments and loads the on-day cache. buildConnection then
 * loads the stored connection record, binds every view and calls setUpTable. setUpTable picks a
 * UNI or BUS layout from the event's short tour name, fills the labels from the local record,
 * hides the other layout's panels and may call getMember. getMember fills the same labels again
 * from a member record, taken from local storage when one is stored or else fetched by a POST and
 * saved.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the root view and every label as fields, so two sets of methods write into the same views:
 * the build methods write from the local connection record, and the setMember methods overwrite
 * them later from the member record.
 */
public class ConnectionBackgroundFragment extends Fragment {

    /**
     * Root view set in onCreateView; each findViewById in buildConnection goes through it, so it
     * must be inflated before buildConnection runs.
     */
    View v;
    private static final String TAG = "ConnectionBackgroundFra";

    /**
     * Context kept from onCreateView and used for the cache read, the Wi-Fi check, the request
     * parameters and the saves in the network reply.
     */
    Context context;
    Integer currentEventId;
    EventsStruct currentEvent;
    MemberStruct member;
    ConnectionStruct connection;
    /**
     * Card id from the arguments; it keys the connection lookup, member.setObjectByJSON and
     * updateNameMemberID.
     */
    Integer cardId;
    /**
     * Either "UNI" or "BUS", set by setUpTable and read again by setMemberData, so both passes
     * fill the same layout.
     */
    String eventType;
    /**
     * True only when the cached on-day details have wifiOnly set; then getMember runs only while
     * Wi-Fi is on and connected.
     */
    Boolean tapWiFi = false;
    /**
     * Stays null when no on-day details are cached for the event.
     */
    OnDayStruct onDay;


    /**
     * Panels come in WGST/WMT and member/non-member pairs; the build methods hide one panel of
     * each pair.
     */
    LinearLayout personalData;
    LinearLayout WGSTacademicData;
    LinearLayout WMTacademicData;
    LinearLayout WGSTworkData;
    LinearLayout WMTworkData;
    LinearLayout WGSTstudyPlansData;
    LinearLayout WMTstudyPlansData;
    LinearLayout NonMemberRegionData;
    LinearLayout MemberRegionData;


    // GENERAL
    TextView detailsGenderLabel;
    TextView detailsAgeLabel;
    TextView detailsNationalityLabel;
    TextView detailsCountryLabel;

    // ACADEMIC TAB
    TextView detailsSubjectStudiedLabel;
    TextView detailsHQLabel;
    TextView detailsGMATLabel;
    TextView detailsIELTSLabel;

    TextView detailsGRELabel;
    TextView detailsTOEFLLabel;

    // WORK EXPERIENCE TAB
    TextView WGSTdetailsWorkExperienceLabel;
    TextView WMTdetailsWorkExperienceLabel;

    // STUDY PLANS TAB - WGST
    TextView WGSTdetailsIntendedStudyLevelLabel;
    TextView WGSTdetailsWhenStartStudiesLabel;
    TextView WGSTdetailsPreferredStudyFormatLabel;
    TextView WGSTdetailsSubjectOfInterestLabel;
    TextView WGSTdetailsFundingLabel;
    TextView WGSTdetailsWouldConsiderAnMBALabel;

    // STUDY PLANS TAB - WMT
    TextView WMTdetailsMBAStudyPlansLabel;
    TextView WMTdetailsWhenStartStudiesLabel;
    TextView WMTdetailsSpecialisationLabel;
    TextView WMTdetailsStudyMotivationsLabel;
    TextView WMTdetailsWouldConsiderAMastersLabel;
    TextView WMTdetailsIndustryLabel;


    TextView NonMemberRegionLabel;
    TextView MemberRegionLabel;
    TextView MemberIndividualCountryLabel;


    /**
     * Fragments are re-created by the framework through a no-argument constructor, so every input
     * arrives through the arguments Bundle instead.
     */
    public ConnectionBackgroundFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_connection_background, container, false);


        // The arguments must carry currentEventId, a Serializable EventsStruct under currentEvent,
        // and cardId; Bundle.getInt gives 0 for a missing int key.
        Bundle bundle = this.getArguments();
        currentEventId = bundle.getInt("currentEventId");
        currentEvent = (EventsStruct) bundle.getSerializable("currentEvent");
        cardId = bundle.getInt("cardId");

        // Starts empty; getMember either replaces it with a stored member or fills it from the
        // JSON reply.
        member = new MemberStruct();

        // Set before buildOnDayPreferences, which reads the cache with it.
        context = getContext();


        // Must run before buildConnection, because setUpTable reads tapWiFi to decide whether to
        // fetch the member.
        buildOnDayPreferences();


        // render connection

        buildConnection();

        return v;

    }


    /**
     * Reads the "ONDAYTAPDETAILS" cache entry for the event id, turns its bytes into a string in
     * the platform default charset and parses it with Gson into OnDayStruct; only its wifiOnly
     * flag is used here.
     */
    private void buildOnDayPreferences() {
        CacheStruct cached = CacheData.getCache(context, currentEvent.id, "ONDAYTAPDETAILS");

        if (cached == null) {
            tapWiFi = false;
        } else {

            String tapDetails = new String(cached.data);
            Type t = new TypeToken<OnDayStruct>() {
            }.getType();
            onDay = new Gson().fromJson(tapDetails, t);

            tapWiFi = onDay.wifiOnly;
        }
    }


    // ======================================
    // CONNECTION DISPLAY
    // ======================================

    private void buildConnection() {
        // Load connection from local storage
        this.connection = ConnectionData.getConnection(getContext(), this.cardId, this.currentEventId, false);

        // Set up Fields
        personalData = (LinearLayout) v.findViewById(R.id.personalData);
        // The connection record was loaded just above with markViewed false; every panel and label
        // is looked up here, before setUpTable writes to any of them.
        WGSTacademicData = (LinearLayout) v.findViewById(R.id.WGSTacademicData);
        WMTacademicData = (LinearLayout) v.findViewById(R.id.WMTacademicData);
        WGSTworkData = (LinearLayout) v.findViewById(R.id.WGSTworkData);
        WMTworkData = (LinearLayout) v.findViewById(R.id.WMTworkData);
        WGSTstudyPlansData = (LinearLayout) v.findViewById(R.id.WGSTstudyPlansData);
        WMTstudyPlansData = (LinearLayout) v.findViewById(R.id.WMTstudyPlansData);
        NonMemberRegionData = (LinearLayout) v.findViewById(R.id.NonMemberRegionData);
        MemberRegionData = (LinearLayout) v.findViewById(R.id.MemberRegionData);

        // GENERAL
        detailsGenderLabel = (TextView) v.findViewById(R.id.detailsGenderLabel);
        detailsAgeLabel = (TextView) v.findViewById(R.id.detailsAgeLabel);
        detailsNationalityLabel = (TextView) v.findViewById(R.id.detailsNationalityLabel);
        detailsCountryLabel = (TextView) v.findViewById(R.id.detailsCountryLabel);

        // ACADEMIC TAB
        detailsSubjectStudiedLabel = (TextView) v.findViewById(R.id.detailsSubjectStudiedLabel);
        detailsHQLabel = (TextView) v.findViewById(R.id.detailsHQLabel);
        detailsGMATLabel = (TextView) v.findViewById(R.id.detailsGMATLabel);
        detailsGRELabel = (TextView) v.findViewById(R.id.detailsGRELabel);

        detailsTOEFLLabel = (TextView) v.findViewById(R.id.detailsTOEFLLabel);
        detailsIELTSLabel = (TextView) v.findViewById(R.id.detailsIELTSLabel);

        // WORK EXPERIENCE TAB
        WGSTdetailsWorkExperienceLabel = (TextView) v.findViewById(R.id.WGSTdetailsWorkExperienceLabel);
        WMTdetailsWorkExperienceLabel = (TextView) v.findViewById(R.id.WMTdetailsWorkExperienceLabel);


        // STUDY PLANS TAB - WGST
        WGSTdetailsIntendedStudyLevelLabel = (TextView) v.findViewById(R.id.WGSTdetailsIntendedStudyLevelLabel);
        WGSTdetailsWhenStartStudiesLabel = (TextView) v.findViewById(R.id.WGSTdetailsWhenStartStudiesLabel);
        WGSTdetailsPreferredStudyFormatLabel = (TextView) v.findViewById(R.id.WGSTdetailsPreferredStudyFormatLabel);
        WGSTdetailsSubjectOfInterestLabel = (TextView) v.findViewById(R.id.WGSTdetailsSubjectOfInterestLabel);
        WGSTdetailsFundingLabel = (TextView) v.findViewById(R.id.WGSTdetailsFundingLabel);
        WGSTdetailsWouldConsiderAnMBALabel = (TextView) v.findViewById(R.id.WGSTdetailsWouldConsiderAnMBALabel);

        // STUDY PLANS TAB - WMT
        WMTdetailsMBAStudyPlansLabel = (TextView) v.findViewById(R.id.WMTdetailsMBAStudyPlansLabel);
        WMTdetailsWhenStartStudiesLabel = (TextView) v.findViewById(R.id.WMTdetailsWhenStartStudiesLabel);
        WMTdetailsSpecialisationLabel = (TextView) v.findViewById(R.id.WMTdetailsSpecialisationLabel);
        WMTdetailsStudyMotivationsLabel = (TextView) v.findViewById(R.id.WMTdetailsStudyMotivationsLabel);
        WMTdetailsWouldConsiderAMastersLabel = (TextView) v.findViewById(R.id.WMTdetailsWouldConsiderAMastersLabel);
        WMTdetailsIndustryLabel = (TextView) v.findViewById(R.id.WMTdetailsIndustryLabel);

        // REGION TAB
        NonMemberRegionLabel = (TextView) v.findViewById(R.id.NonMemberRegionLabel);

        MemberRegionLabel = (TextView) v.findViewById(R.id.MemberRegionLabel);
        MemberIndividualCountryLabel = (TextView) v.findViewById(R.id.MemberIndividualCountryLabel);

        // Last step, since it writes to the views looked up above.
        setUpTable();
    }


    private void setUpTable() {

        // Tour names WGST, WUT and CM map to UNI and all others to BUS; for example "WUT" gives
        // UNI, so the WGST builders run and the WMT panels are hidden. tourNameShort must be
        // non-null, as a switch on a null String throws NullPointerException.
        eventType = "BUS";

        switch (currentEvent.tourNameShort) {
            case "WGST":
                eventType = "UNI";
                break;

            case "WUT":
                eventType = "UNI";
                break;

            case "CM":
                eventType = "UNI";
                break;

            default:
                eventType = "BUS";
                break;
        }

        // Personal data is shared by both layouts, so it is filled before the layout switch.
        buildPersonalData();


        // Each builder fills its own labels and hides the other layout's panel, so after the three
        // calls only one academic, one work and one study plans panel stay visible.
        switch (eventType) {
            case "UNI":
                buildWGSTAcademicData();
                buildWGSTWorkExperienceData();
                buildWGSTStudyPlansData();
                break;
            default:
                buildWMTAcademicData();
                buildWMTWorkExperienceData();
                buildWMTStudyPlansData();
                break;
        }

        // The local record only has a region string, so the non-member region panel is used;
        // setMemberRegionData swaps the panels later.
        buildRegionData();


        // The member step runs unless the wifi-only setting is on and Wi-Fi is not connected; for
        // example tapWiFi true on mobile data gives false, and the labels keep their local values,
        // even when a stored member record exists.
        Boolean getCandidate = true;
        if (tapWiFi) {
            getCandidate = Network.checkWifiOnAndConnected(context);
        }


        if (getCandidate) {
            getMember();
        }

    }


    /**
     * Age and country are not on the connection record, so they show "-" until member data
     * overwrites them.
     */
    private void buildPersonalData() {
        detailsGenderLabel.setText(connection.gender);
        detailsAgeLabel.setText("-");
        detailsNationalityLabel.setText(connection.nationality);
        detailsCountryLabel.setText("-");
    }


    /**
     * Only the subject studied comes from the local record; the WMT academic panel is hidden.
     */
    private void buildWGSTAcademicData() {
        detailsSubjectStudiedLabel.setText(connection.subjectStudiedString);
        WMTacademicData.setVisibility(View.GONE);
    }


    private void buildWGSTWorkExperienceData() {
        WGSTdetailsWorkExperienceLabel.setText(connection.workExperience);
        WMTworkData.setVisibility(View.GONE);
    }


    /**
     * Preferred format, funding and the MBA question stay at their layout defaults until member
     * data fills them.
     */
    private void buildWGSTStudyPlansData() {
        WGSTdetailsIntendedStudyLevelLabel.setText(connection.desiredStudyLevelString);
        WGSTdetailsWhenStartStudiesLabel.setText(connection.startProgram);
        WGSTdetailsSubjectOfInterestLabel.setText(connection.desiredSubjectString);

        WMTstudyPlansData.setVisibility(View.GONE);
    }


    /**
     * gmat and ielts are turned into text with toString, so both must be set on the connection
     * record; GRE, TOEFL and the highest qualification wait for member data.
     */
    private void buildWMTAcademicData() {
        detailsGMATLabel.setText(connection.gmat.toString());
        detailsIELTSLabel.setText(connection.ielts.toString());

        WGSTacademicData.setVisibility(View.GONE);
    }


    private void buildWMTWorkExperienceData() {
        WMTdetailsWorkExperienceLabel.setText(connection.workExperience);

        WGSTworkData.setVisibility(View.GONE);
    }


    /**
     * The MBA study plans label takes the local programType, and the WGST study plans panel is
     * hidden.
     */
    private void buildWMTStudyPlansData() {
        WMTdetailsMBAStudyPlansLabel.setText(connection.programType);
        WMTdetailsWhenStartStudiesLabel.setText(connection.startProgram);

        WGSTstudyPlansData.setVisibility(View.GONE);
    }


    private void buildRegionData() {
        NonMemberRegionLabel.setText(connection.regionString);
        MemberRegionData.setVisibility(View.GONE);
    }


    // ======================================
    // GET CANDIDATE AND SEE DATA
    // ======================================

    private void getMember() {
        // Stays true unless the connection is flagged as having member data and MemberData returns
        // a stored member for its membershipId.
        Boolean retrieveRemote = true;

        if (connection.hasMemberData) {
            MemberStruct storedMember = MemberData.getMember(getContext(), connection.membershipId);
            if (storedMember != null) {
                // Member exists and should use this
                member = storedMember;
                retrieveRemote = false;
                // A stored member is shown at once, and no request is sent.
                setMemberData();
            }
        }

        if (retrieveRemote) {
            // Every call shares the app's one queue.
            RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
            // The endpoint address is looked up by the key "GETCANDIDATE".
            String URL = UrlUtilities.returnURLs("GETCANDIDATE");

            // Volley delivers this listener on the main thread, so setMemberData can update the
            // labels directly.
            StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonResponse;


                        // The reply must be a JSON object with a "result" object; a JSONException
                        // from parsing or from a missing key skips the save and the display.
                        jsonResponse = new JSONObject(response);
                        JSONObject json_object = jsonResponse.getJSONObject("result");


                        // Fills member from the result for this card, then serializes it with Gson
                        // to bytes in the platform default charset for the save below.
                        member.setObjectByJSON(cardId, json_object);
                        byte[] terms = new Gson().toJson(member).getBytes();

                        // The context kept from onCreateView, since the reply can come after the
                        // screen has gone.
                        MemberData.saveMember(context, member.membershipId, terms);

                        // Passes the fetched member to ConnectionData.updateNameMemberID for this
                        // card and event, after the member itself is saved.
                        ConnectionData.updateNameMemberID(context, cardId, currentEventId, member);

                        setMemberData();


                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                // On an error reply the labels keep the values from the local connection record.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                // Volley calls this when it sends the request and posts these as form fields.
                // card_id is the connection's own id, while membership_id comes from the local
                // record.
                @Override
                protected Map<String, String> getParams() {

                    Integer coreId = new UserDefaults().getIntegerPreference(context, "coreId");

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("core_id", String.valueOf(coreId));
                    params.put("event_id", String.valueOf(currentEventId));
                    params.put("type", "outreachApp");
                    params.put("tour", currentEvent.tourNameShort);
                    params.put("card_id", String.valueOf(connection.id));
                    params.put("membership_id", String.valueOf(connection.membershipId));

                    return params;
                }
            };

            // Queued only; the reply arrives after onCreateView has returned.
            requestQueue.add(request);
        }

    }


    /**
     * Uses the eventType chosen in setUpTable, so member values go into the panels that were left
     * visible.
     */
    private void setMemberData() {

        setMemberPersonalData();

        switch (eventType) {
            case "UNI":
                setMemberWGSTAcademicData();
                setMemberWGSTWorkExperienceData();
                setMemberWGSTStudyPlansData();
                break;
            default:
                setMemberWMTAcademicData();
                setMemberWMTWorkExperienceData();
                setMemberWMTStudyPlansData();
                break;
        }

        setMemberRegionData();

    }


    private void setMemberPersonalData() {
        // Posts a NameChanged event with the member's full name on the default EventBus before the
        // labels are filled; any registered subscriber receives it.
        EventBus.getDefault().post(new NameChanged(member.fullName));

        // Overwrites the "-" placeholders set by buildPersonalData.
        detailsGenderLabel.setText(member.gender);
        detailsAgeLabel.setText(member.age);
        detailsNationalityLabel.setText(member.nationality);
        detailsCountryLabel.setText(member.countryResidence);
    }


    private void setMemberWGSTAcademicData() {
        detailsSubjectStudiedLabel.setText(member.subjectsStudiedString);
    }


    private void setMemberWGSTWorkExperienceData() {
        WGSTdetailsWorkExperienceLabel.setText(member.workExperience);
    }


    private void setMemberWGSTStudyPlansData() {
        WGSTdetailsIntendedStudyLevelLabel.setText(member.intendedStudyLevel);
        WGSTdetailsWhenStartStudiesLabel.setText(member.whenStartStudies);
        WGSTdetailsPreferredStudyFormatLabel.setText(member.preferredStudyPlansString);
        WGSTdetailsSubjectOfInterestLabel.setText(member.subjectsInterestString);
        WGSTdetailsFundingLabel.setText(member.fundStudyString);
        WGSTdetailsWouldConsiderAnMBALabel.setText(member.considerMBAString);
    }


    /**
     * Shows the member region panel and hides the non-member one, reversing buildRegionData.
     */
    private void setMemberRegionData() {
        MemberRegionLabel.setText(member.allRegionsString);
        MemberIndividualCountryLabel.setText(member.individualCountriesString);

        MemberRegionData.setVisibility(View.VISIBLE);
        NonMemberRegionData.setVisibility(View.GONE);
    }


    /**
     * A score is shown only when it is non-null, non-empty and not the text "null"; otherwise it
     * shows "-". For example, gmatScore "null" shows "-" and "650" shows "650".
     */
    private void setMemberWMTAcademicData() {
        String gmat = "-";
        String ielts = "-";
        String gre = "-";
        String toefl = "-";
        if (member.gmatScore != null) {
            if (!member.gmatScore.isEmpty()) {
                if (!member.gmatScore.equals("null")) {
                    gmat = member.gmatScore;
                }
            }
        }

        if (member.ieltsScore != null) {
            if (!member.ieltsScore.isEmpty()) {
                if (!member.ieltsScore.equals("null")) {
                    ielts = member.ieltsScore;
                }
            }
        }

        if (member.greScore != null) {
            if (!member.greScore.isEmpty()) {
                if (!member.greScore.equals("null")) {
                    gre = member.greScore;
                }
            }
        }

        if (member.toeflScore != null) {
            if (!member.toeflScore.isEmpty()) {
                if (!member.toeflScore.equals("null")) {
                    toefl = member.toeflScore;
                }
            }
        }
        detailsGMATLabel.setText(gmat);
        detailsIELTSLabel.setText(ielts);
        detailsGRELabel.setText(gre);
        detailsTOEFLLabel.setText(toefl);
        // The highest qualification is set without the checks used for the scores.
        detailsHQLabel.setText(member.highestQualification);
    }


    /**
     * The industry label is only filled from member data, never from the local record.
     */
    private void setMemberWMTWorkExperienceData() {
        WMTdetailsWorkExperienceLabel.setText(member.workExperience);
        WMTdetailsIndustryLabel.setText(member.industry);
    }


    private void setMemberWMTStudyPlansData() {
        WMTdetailsMBAStudyPlansLabel.setText(member.preferredStudyPlansString);
        WMTdetailsWhenStartStudiesLabel.setText(member.whenStartStudies);
        WMTdetailsSpecialisationLabel.setText(member.mbaSpecialisationString);
        WMTdetailsStudyMotivationsLabel.setText(member.mbaMotivationsString);
        WMTdetailsWouldConsiderAMastersLabel.setText(member.considerMastersString);
    }


    // =====================================================
    // FRAGMENT COMMUNICATION
    // =====================================================


    public interface OnPlayerSelectionSetListener {
        void onPlayerSelectionSet(String tag);
    }

}
