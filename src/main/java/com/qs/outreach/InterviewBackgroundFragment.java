/*
 * Shows one candidate's background for an event in a single screen. onCreateView reads the event
 * id and membership id from the fragment arguments, loads the event, and binds every section and
 * label. setUpTable then picks a university ("UNI") or business ("BUS") layout from the event's
 * short tour name. getMember fills the labels from the cached member, or else from a POST reply
 * that it parses, caches and then shows. The calls are chained in that order, so eventType and all
 * view fields are set before any label is written, even when the member comes straight from the
 * cache.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterviewBackgroundFragment extends Fragment
{
    private static final String TAG = "InterviewBackgroundFrag";
    /**
     * Inflated root of the layout; every findViewById in buildFields goes through it, so it must
     * be set before buildFields runs.
     */
    View v;
    /**
     * Kept from creation so the request callbacks and getParams can still reach preferences and
     * the cache after the fragment has detached.
     */
    Context context;
    EventsStruct currentEvent;
    Integer currentEventId;
    Integer membershipId;
    MemberStruct member;

    public InterviewBackgroundFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_connection_background, container, false);
        context = getContext();

        // The fragment needs an arguments Bundle with both ids; getInt returns 0 for a missing
        // key.
        currentEventId = getArguments().getInt("currentEventId");
        // The event is read back by id from local storage; its tourNameShort later picks the
        // layout and is also sent as the "tour" request parameter.
        currentEvent = new EventsAdapter(context).getIndividualEvent(currentEventId);
        Log.d(TAG, currentEvent.city);

        membershipId = getArguments().getInt("membershipId");

        // Placeholder only; getMember replaces it with the cached member or with null before any
        // label is filled.
        member = new MemberStruct();

        buildFields();
        return v;
    }

    /**
     * The WGST and WMT sections come in pairs; whichever of the two sets of setters runs hides the
     * other variant's section of each pair.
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
    
    TextView detailsGenderLabel;
    TextView detailsAgeLabel;

    TextView detailsNationalityLabel;
    TextView detailsCountryLabel;
    TextView detailsSubjectStudiedLabel;
    TextView detailsHQLabel;
    TextView WGSTdetailsWorkExperienceLabel;
    TextView WMTdetailsWorkExperienceLabel;
    TextView WGSTdetailsIntendedStudyLevelLabel;
    TextView WGSTdetailsWhenStartStudiesLabel;
    TextView WGSTdetailsPreferredStudyFormatLabel;
    TextView WGSTdetailsSubjectOfInterestLabel;
    TextView WGSTdetailsFundingLabel;
    TextView WGSTdetailsWouldConsiderAnMBALabel;
    TextView WMTdetailsMBAStudyPlansLabel;
    TextView WMTdetailsWhenStartStudiesLabel;
    TextView WMTdetailsSpecialisationLabel;
    TextView WMTdetailsStudyMotivationsLabel;
    TextView WMTdetailsWouldConsiderAMastersLabel;
    TextView WMTdetailsIndustryLabel;
    TextView NonMemberRegionLabel;
    TextView MemberRegionLabel;
    TextView MemberIndividualCountryLabel;
    TextView detailsGMATLabel;
    TextView detailsGRELabel;
    TextView detailsTOEFLLabel;
    TextView detailsIELTSLabel;

    /**
     * Looks up every section and label once, then continues to setUpTable; the setters later write
     * straight into these fields.
     */
    private void buildFields()
    {
        personalData = (LinearLayout) v.findViewById(R.id.personalData);
        WGSTacademicData = (LinearLayout) v.findViewById(R.id.WGSTacademicData);
        WMTacademicData = (LinearLayout) v.findViewById(R.id.WMTacademicData);
        WGSTworkData = (LinearLayout) v.findViewById(R.id.WGSTworkData);
        WMTworkData = (LinearLayout) v.findViewById(R.id.WMTworkData);
        WGSTstudyPlansData = (LinearLayout) v.findViewById(R.id.WGSTstudyPlansData);
        WMTstudyPlansData = (LinearLayout) v.findViewById(R.id.WMTstudyPlansData);
        NonMemberRegionData = (LinearLayout) v.findViewById(R.id.NonMemberRegionData);
        MemberRegionData = (LinearLayout) v.findViewById(R.id.MemberRegionData);


        detailsGenderLabel = (TextView) v.findViewById(R.id.detailsGenderLabel);
        detailsAgeLabel = (TextView) v.findViewById(R.id.detailsAgeLabel);

        detailsNationalityLabel = (TextView) v.findViewById(R.id.detailsNationalityLabel);
        detailsCountryLabel = (TextView) v.findViewById(R.id.detailsCountryLabel);
        detailsSubjectStudiedLabel = (TextView) v.findViewById(R.id.detailsSubjectStudiedLabel);
        detailsHQLabel = (TextView) v.findViewById(R.id.detailsHQLabel);
        WGSTdetailsWorkExperienceLabel = (TextView) v.findViewById(R.id.WGSTdetailsWorkExperienceLabel);
        WMTdetailsWorkExperienceLabel = (TextView) v.findViewById(R.id.WMTdetailsWorkExperienceLabel);
        WGSTdetailsIntendedStudyLevelLabel = (TextView) v.findViewById(R.id.WGSTdetailsIntendedStudyLevelLabel);
        WGSTdetailsWhenStartStudiesLabel = (TextView) v.findViewById(R.id.WGSTdetailsWhenStartStudiesLabel);
        WGSTdetailsPreferredStudyFormatLabel = (TextView) v.findViewById(R.id.WGSTdetailsPreferredStudyFormatLabel);
        WGSTdetailsSubjectOfInterestLabel = (TextView) v.findViewById(R.id.WGSTdetailsSubjectOfInterestLabel);
        WGSTdetailsFundingLabel = (TextView) v.findViewById(R.id.WGSTdetailsFundingLabel);
        WGSTdetailsWouldConsiderAnMBALabel = (TextView) v.findViewById(R.id.WGSTdetailsWouldConsiderAnMBALabel);
        WMTdetailsMBAStudyPlansLabel = (TextView) v.findViewById(R.id.WMTdetailsMBAStudyPlansLabel);
        WMTdetailsWhenStartStudiesLabel = (TextView) v.findViewById(R.id.WMTdetailsWhenStartStudiesLabel);
        WMTdetailsSpecialisationLabel = (TextView) v.findViewById(R.id.WMTdetailsSpecialisationLabel);
        WMTdetailsStudyMotivationsLabel = (TextView) v.findViewById(R.id.WMTdetailsStudyMotivationsLabel);
        WMTdetailsWouldConsiderAMastersLabel = (TextView) v.findViewById(R.id.WMTdetailsWouldConsiderAMastersLabel);
        WMTdetailsIndustryLabel = (TextView) v.findViewById(R.id.WMTdetailsIndustryLabel);
        NonMemberRegionLabel = (TextView) v.findViewById(R.id.NonMemberRegionLabel);
        MemberRegionLabel = (TextView) v.findViewById(R.id.MemberRegionLabel);
        MemberIndividualCountryLabel = (TextView) v.findViewById(R.id.MemberIndividualCountryLabel);
        detailsGMATLabel = (TextView) v.findViewById(R.id.detailsGMATLabel);
        detailsGRELabel = (TextView) v.findViewById(R.id.detailsGRELabel);
        detailsTOEFLLabel = (TextView) v.findViewById(R.id.detailsTOEFLLabel);
        detailsIELTSLabel = (TextView) v.findViewById(R.id.detailsIELTSLabel);

        setUpTable();
    }

    /**
     * Either "UNI" or "BUS"; setMemberData switches on it to choose which setters run.
     */
    String eventType;

    private void setUpTable()
    {
        // Defaults to "BUS", and only the three short names below switch it to "UNI". For example,
        // "WUT" gives "UNI", while any other name keeps "BUS".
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
        }

        // Called last so eventType is already decided if the member is shown synchronously from
        // the cache.
        getMember();
    }

    private void getMember()
    {
        Boolean needToDownloadMember = true;
        // A non-null result counts as a cache hit: the labels are filled at once and the network
        // request is skipped.
        member = MemberData.getMember(getContext(), membershipId);
        if (member != null) {
            Log.d(TAG, "MEMBER FROM CACHE");
            needToDownloadMember = false;
            setMemberData();
        }

        if (needToDownloadMember) {
            RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
            String apiURL = UrlUtilities.returnURLs("GETCANDIDATE");

            // Posts form parameters from getParams to the "GETCANDIDATE" URL; the reply arrives
            // later on one of the two listeners below.
            StringRequest postRequest = new StringRequest(Request.Method.POST, apiURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                Log.d(TAG, object.toString());

                                // The reply must be an object with a "result" object. A missing
                                // key or malformed text throws JSONException, which is caught
                                // below and leaves the labels as inflated.
                                JSONObject result = object.getJSONObject("result");

                                int x = 0;
                                member = new MemberStruct();
                                member.setObjectByJSON(x, result);

                                // The parsed member is turned into Gson JSON bytes and stored
                                // under its own membershipId, so a later getMember call for that
                                // id finds it without a request.
                                Gson gson = new Gson();
                                String json2 = gson.toJson(member);
                                byte[] data = json2.getBytes();

                                // The context kept at creation, since the reply can come after the
                                // screen has gone.
                                MemberData.saveMember(context, member.membershipId, data);

                                // Filled only after saving, on the same reply.
                                setMemberData();
                            } catch (JSONException e) {
                                // Parse failures are only logged; no label is changed and nothing
                                // is cached.
                                Log.d("Error.Response", "Member reply not read: " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors are only logged; String.valueOf turns a null message
                            // into "null" rather than failing.
                            Log.d("Error.Response", String.valueOf(error.getMessage()));
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Called by Volley when it builds the request body. A missing preference gives
                    // a null coreId, which String.valueOf sends as "null".
                    UserDefaults userDefaults = new UserDefaults();
                    Integer coreId = userDefaults.getIntegerPreference(context, "coreId");

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("core_id", String.valueOf(coreId));
                    params.put("event_id", String.valueOf(currentEventId));
                    params.put("type", "outreachApp");
                    params.put("tour", currentEvent.tourNameShort);
                    params.put("card_id", "0");
                    params.put("membership_id", String.valueOf(membershipId));

                    return params;
                }
            };
            requestQueue.add(postRequest);
        }
    }

    /**
     * Personal and region data are always filled; the switch fills either the three WGST groups or
     * the three WMT groups, and each setter hides the other variant's section. For example, "UNI"
     * runs the WGST setters, which hide WMTacademicData, WMTworkData and WMTstudyPlansData.
     */
    private void setMemberData()
    {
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

    private void setMemberPersonalData()
    {
        detailsGenderLabel.setText(member.gender);
        detailsAgeLabel.setText(member.age);

        detailsNationalityLabel.setText(member.nationality);
        detailsCountryLabel.setText(member.countryResidence);
    }

    private void setMemberWGSTAcademicData() {
        detailsSubjectStudiedLabel.setText(member.subjectsStudiedString);

        WMTacademicData.setVisibility(View.GONE);
    }

    private void setMemberWGSTWorkExperienceData()
    {
        WGSTdetailsWorkExperienceLabel.setText(member.workExperience);
        WMTworkData.setVisibility(View.GONE);
    }

    private void setMemberWGSTStudyPlansData()
    {
        WGSTdetailsIntendedStudyLevelLabel.setText(member.intendedStudyLevel);
        WGSTdetailsWhenStartStudiesLabel.setText(member.whenStartStudies);
        WGSTdetailsPreferredStudyFormatLabel.setText(member.preferredStudyPlansString);
        WGSTdetailsSubjectOfInterestLabel.setText(member.subjectsInterestString);
        WGSTdetailsFundingLabel.setText(member.fundStudyString);
        WGSTdetailsWouldConsiderAnMBALabel.setText(member.considerMBAString);
        WMTstudyPlansData.setVisibility(View.GONE);
    }

    /**
     * Always shows the member region block and hides the non-member one, whatever the event type.
     */
    private void setMemberRegionData()
    {
        MemberRegionLabel.setText(member.allRegionsString);
        MemberIndividualCountryLabel.setText(member.individualCountriesString);
        MemberRegionData.setVisibility(View.VISIBLE);
        NonMemberRegionData.setVisibility(View.GONE);
    }

    /**
     * Each score falls back to "-" when it is null, empty, or the literal text "null". For
     * example, a gmatScore of "null" shows "-", while "650" shows "650".
     */
    private void setMemberWMTAcademicData()
    {
        String gmatScore = "-";
        if (member.gmatScore != null && !member.gmatScore.isEmpty() && !member.gmatScore.equals("null"))
        {
            gmatScore = member.gmatScore;
        }

        String ieltsScore = "-";
        if (member.ieltsScore != null && !member.ieltsScore.isEmpty() && !member.ieltsScore.equals("null"))
        {
            ieltsScore = member.ieltsScore;
        }

        String greScore = "-";
        if (member.greScore != null && !member.greScore.isEmpty() && !member.greScore.equals("null"))
        {
            greScore = member.greScore;
        }

        String toeflScore = "-";
        if (member.toeflScore != null && !member.toeflScore.isEmpty() && !member.toeflScore.equals("null"))
        {
            toeflScore = member.toeflScore;
        }

        detailsGMATLabel.setText(gmatScore);
        detailsIELTSLabel.setText(ieltsScore);
        detailsGRELabel.setText(greScore);
        detailsTOEFLLabel.setText(toeflScore);
        // Highest qualification is shown as is, without the "-" fallback used for the scores.
        detailsHQLabel.setText(member.highestQualification);

        WGSTacademicData.setVisibility(View.GONE);
    }

    private void setMemberWMTWorkExperienceData()
    {
        WMTdetailsWorkExperienceLabel.setText(member.workExperience);
        WMTdetailsIndustryLabel.setText(member.industry);
        WGSTworkData.setVisibility(View.GONE);
    }

    private void setMemberWMTStudyPlansData()
    {
        WMTdetailsMBAStudyPlansLabel.setText(member.preferredStudyPlansString);
        WMTdetailsWhenStartStudiesLabel.setText(member.whenStartStudies);
        WMTdetailsSpecialisationLabel.setText(member.mbaSpecialisationString);
        WMTdetailsStudyMotivationsLabel.setText(member.mbaMotivationsString);
        WMTdetailsWouldConsiderAMastersLabel.setText(member.considerMastersString);
        WGSTstudyPlansData.setVisibility(View.GONE);
    }
}
