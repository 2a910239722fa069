/*
 * Shows the stored recommendations for one event in a list with four filter tabs, then refreshes
 * them from the server. onCreateView reads the event id and calls getInitialListing.
 * getInitialListing labels the tabs from the event's tourId, loads the local rows for the current
 * filter, builds the list, wires the tab clicks and fills the per-tab counts before it starts the
 * download. Downloaded records are saved through RecommendationsData, and completedDownload then
 * reloads through redoSearch, the same path a tab click takes. currentFilter, allRecommendations
 * and newDownloads are the state shared by the click handlers, the download callbacks and
 * redoSearch.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecommendations extends Fragment {

    View v;
    UserDefaults userDefaults;
    Context context;
    private static final String TAG = "FragmentRecommendations";
    RecyclerView interviewRecycleView;
    /**
     * Stays null when the fragment arguments carry no "eventID"; it is passed as is to every
     * RecommendationsData call and to the request URL.
     */
    Integer currentEventId;
    EventsStruct currentEvent;
    Integer initialRecommendationCount;
    TextView recordCountLabel;
    String filterOne;
    String filterTwo;
    String filterThree;
    String filterAll;
    String filterLabelOne;
    String filterLabelTwo;
    String filterLabelThree;
    /**
     * Filter code passed to RecommendationsData.getRecommendations; it starts as filterAll ("ALL")
     * and is replaced by the tag of whichever tab was last clicked.
     */
    String currentFilter;
    TextView allRecordsCount;
    TextView oneRecordCount;
    TextView twoRecordCount;
    TextView threeRecordCount;
    FragmentRecommendationRecycleAdapter adapter;
    RecyclerView recommendationRecycleView;
    List<RecommendationStruct> allRecommendations = new ArrayList<>();
    TextView filterHeaderAllLabel;
    TextView filterHeaderOneLabel;
    TextView filterHeaderTwoLabel;
    TextView filterHeaderThreeLabel;
    ConstraintLayout allFilterBtn;
    ConstraintLayout oneFilterBtn;
    ConstraintLayout twoFilterBtn;
    ConstraintLayout threeFilterBtn;
    View dividerAll;
    View dividerOne;
    View dividerTwo;
    View dividerThree;
    /**
     * Running total of the records reported as saved by the current download; completedDownload
     * clears it only when it is above 0, and the JSON error path sets it back to 0 as well.
     */
    Integer newDownloads = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_recommendations, container, false);

        context = getContext();

        userDefaults = new UserDefaults();

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("eventID")) {
                // getInt is only reached when the key is present, so a missing key leaves
                // currentEventId null rather than 0.
                currentEventId = bundle.getInt("eventID");
            }
        }

        currentEvent = EventData.getEvent(context, currentEventId);

        filterAll = "ALL";
        // Starts on the all-records tab, so the first listing and any later redoSearch query with
        // "ALL" until a tab is clicked.
        currentFilter = filterAll;

        getInitialListing();

        return v;
    }

    public void getInitialListing() {

        // set filters
        switch (currentEvent.tourId) {
            // Only tourId 4 and tourId 5 set the three tab labels and filter codes; for any other
            // tourId all six fields stay null and the one, two and three tabs show no label.
            case 4:
                filterLabelOne = "Full Time";
                filterLabelTwo = "PT / Distance";
                filterLabelThree = "EMBA";
                // filterOne to filterThree are the codes sent to the data layer and can differ
                // from the shown labels, e.g. the label "PT / Distance" queries "PT/DL".
                filterOne = "FT";
                filterTwo = "PT/DL";
                filterThree = "EMBA";
                break;
            case 5:
                filterLabelOne = "FAME";
                filterLabelTwo = "LAW";
                filterLabelThree = "STEM";
                filterOne = "FAME";
                filterTwo = "LAW";
                filterThree = "STEM";
                break;
        }

        allFilterBtn = v.findViewById(R.id.allFilterBtn);
        oneFilterBtn = v.findViewById(R.id.oneFilterBtn);
        twoFilterBtn = v.findViewById(R.id.twoFilterBtn);
        threeFilterBtn = v.findViewById(R.id.threeFilterBtn);

        dividerAll = v.findViewById(R.id.dividerAll);
        dividerOne = v.findViewById(R.id.dividerOne);
        dividerTwo = v.findViewById(R.id.dividerTwo);
        dividerThree = v.findViewById(R.id.dividerThree);

        filterHeaderAllLabel = v.findViewById(R.id.filterHeaderAllLabel);
        filterHeaderOneLabel = v.findViewById(R.id.filterHeaderOneLabel);
        filterHeaderTwoLabel = v.findViewById(R.id.filterHeaderTwoLabel);
        filterHeaderThreeLabel = v.findViewById(R.id.filterHeaderThreeLabel);

        filterHeaderOneLabel.setText(filterLabelOne);
        filterHeaderTwoLabel.setText(filterLabelTwo);
        filterHeaderThreeLabel.setText(filterLabelThree);

        recordCountLabel = v.findViewById(R.id.recordCountLabel);
        allRecordsCount = v.findViewById(R.id.allRecordsCount);
        oneRecordCount = v.findViewById(R.id.oneRecordCount);
        twoRecordCount = v.findViewById(R.id.twoRecordCount);
        threeRecordCount = v.findViewById(R.id.threeRecordCount);

        // First local load, made before any download; redoSearch runs the same query again after a
        // click or a download.
        allRecommendations = RecommendationsData.getRecommendations(context, currentEventId, currentFilter);
        recordCountLabel.setText(String.valueOf(allRecommendations.size()));

        // The adapter must be in place before setupButtons and the download, because redoSearch
        // reads it back from the RecyclerView and casts it.
        setRecycleView();

        initialRecommendationCount = allRecommendations.size();

        setupButtons();
        setCounts();
        // Started last, after the local list and counts are on screen, so stored data shows while
        // the server request runs.
        getRecommendationsFromQS();

    }

    /**
     * The all count is the size of the full "ALL" list, while each tab count comes from
     * countRecommendationsByType; each label is the number followed by " records", so 12 gives "12
     * records".
     */
    private void setCounts() {
        Integer allCount = RecommendationsData.getRecommendations(context, currentEventId, filterAll).size();
        Integer oneCount = RecommendationsData.countRecommendationsByType(context, currentEventId, filterOne);
        Integer twoCount = RecommendationsData.countRecommendationsByType(context, currentEventId, filterTwo);
        Integer threeCount = RecommendationsData.countRecommendationsByType(context, currentEventId, filterThree);

        allRecordsCount.setText(allCount + " records");
        oneRecordCount.setText(oneCount + " records");
        twoRecordCount.setText(twoCount + " records");
        threeRecordCount.setText(threeCount + " records");
    }

    /**
     * Each call passes the tapped tab as the on view and the other three as off views for its
     * divider, header and background, plus the filter code that tab selects; buttonOn and
     * backgroundOn are the same layout in every call.
     */
    private void setupButtons() {
        // all
        setupFilterButton(
                allFilterBtn, // main
                Arrays.asList(dividerOne, dividerTwo, dividerThree), // divider off
                dividerAll, // divider on
                Arrays.asList(filterHeaderOneLabel, filterHeaderTwoLabel, filterHeaderThreeLabel), // header off
                filterHeaderAllLabel, // header on
                Arrays.asList(oneFilterBtn, twoFilterBtn, threeFilterBtn), // background off
                allFilterBtn, // background on
                filterAll);

        // one
        setupFilterButton(
                oneFilterBtn, // main
                Arrays.asList(dividerAll, dividerTwo, dividerThree), // divider off
                dividerOne, // divider on
                Arrays.asList(filterHeaderAllLabel, filterHeaderTwoLabel, filterHeaderThreeLabel), // header off
                filterHeaderOneLabel, // header on
                Arrays.asList(allFilterBtn, twoFilterBtn, threeFilterBtn), // background off
                oneFilterBtn, // background on
                filterOne);

        // two
        setupFilterButton(
                twoFilterBtn, // main
                Arrays.asList(dividerAll, dividerOne, dividerThree), // divider off
                dividerTwo, // divider on
                Arrays.asList(filterHeaderAllLabel, filterHeaderOneLabel, filterHeaderThreeLabel), // header off
                filterHeaderTwoLabel, // header on
                Arrays.asList(allFilterBtn, oneFilterBtn, threeFilterBtn), // background off
                twoFilterBtn, // background on
                filterTwo);

        // three
        setupFilterButton(
                threeFilterBtn, // main
                Arrays.asList(dividerAll, dividerOne, dividerTwo), // divider off
                dividerThree, // divider on
                Arrays.asList(filterHeaderAllLabel, filterHeaderOneLabel, filterHeaderTwoLabel), // header off
                filterHeaderThreeLabel, // header on
                Arrays.asList(allFilterBtn, oneFilterBtn, twoFilterBtn), // background off
                threeFilterBtn, // background on
                filterThree);
    }

    /**
     * Attaches a click listener that makes one tab active: it stores tag as currentFilter, colours
     * the on views and resets the off ones through FilterView, then reloads the list.
     */
    private void setupFilterButton(
            ConstraintLayout buttonOn,
            List<View> dividerOff, View dividerOn,
            List<TextView> textOff, TextView textOn,
            List<ConstraintLayout> backgroundOff, ConstraintLayout backgroundOn,
            String tag) {

        // Inside onClick the parameter v hides the field v, hence FragmentRecommendations.this.v
        // for the colour lookups.
        buttonOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // change the search tag
                currentFilter = tag;

                // change background color
                FilterView.setUpViewBackgrounds(dividerOff, ContextCompat.getColor(FragmentRecommendations.this.v.getContext(), R.color.flatWhiteDark), dividerOn, ContextCompat.getColor(FragmentRecommendations.this.v.getContext(), R.color.flatOrangeLight));

                // change text color
                FilterView.setUpTextViewTextColor(textOff, ContextCompat.getColor(FragmentRecommendations.this.v.getContext(), R.color.flatWhiteDark), textOn, ContextCompat.getColor(FragmentRecommendations.this.v.getContext(), R.color.colorPrimaryDark));

                // change the button background
                FilterView.setUpConstraintViewBackgrounds(backgroundOff, ContextCompat.getColor(FragmentRecommendations.this.v.getContext(), R.color.flatWhite), backgroundOn, ContextCompat.getColor(FragmentRecommendations.this.v.getContext(), R.color.flatBlueHighlight));

                // redo the search
                redoSearch();

            }
        });

    }

    /**
     * Shows a long "Updating Recommendations" Snackbar first, then queues a GET request from a new
     * thread; that thread only builds and enqueues the request, and the reply is handled by the
     * listeners below.
     */
    private void getRecommendationsFromQS() {
        Snackbar.make(getActivity().findViewById(android.R.id.content), "Updating Recommendations", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestQueue queue = MySingleton.getInstance(FragmentRecommendations.this.getContext()).getRequestQueue();
                Integer coreID = userDefaults.getCoreId(context);
                // Example: with event 7 and core id 42,
                // "?eventID=7&coreID=42&type=RECOMMENDATIONS" is appended to the GETCONNECTLISTING
                // base URL.
                String url = UrlUtilities.returnURLs("GETCONNECTLISTING") + "?eventID=" + currentEventId + "&coreID=" + coreID + "&type=RECOMMENDATIONS";
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject myObject = new JSONObject(response);
                            // The response must be an object with a "result" array. A
                            // JSONException ends the loop: records saved before it stay saved,
                            // completedDownload is not called, an error is shown and newDownloads
                            // starts again from 0.
                            JSONArray responseData = myObject.getJSONArray("result");
                            for (int i = 0; i < responseData.length(); i++) {
                                JSONObject c = responseData.getJSONObject(i);

                                // Each array element is decoded into a new RecommendationStruct
                                // together with currentEventId and is saved before the next
                                // element is read.
                                RecommendationStruct rec = new RecommendationStruct();
                                rec.decodeJson(c, currentEventId);

                                // do the saving in the helper
                                Integer newRecs = RecommendationsData.saveRecommendation(context, rec);
                                // Adds whatever count saveRecommendation returns for this record;
                                // e.g. if three elements each return 1 and the rest return 0, the
                                // Snackbar later reports 3.
                                newDownloads += newRecs;
                            }
                            // completedDownload shows a Snackbar and may reload the list, so it is
                            // posted to the UI thread while the screen is still shown.
                            if (isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        completedDownload();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            Log.d("Error.Response", "Recommendations reply not read: " + e.getMessage());
                            newDownloads = 0;
                            // isAdded guards getActivity, which returns null once the fragment has
                            // been detached while the request was running.
                            if (isAdded()) {
                                Snackbar.make(getActivity().findViewById(android.R.id.content), "There was an error getting recommendations.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are only logged: no Snackbar, no reload, and
                        // newDownloads is left unchanged; String.valueOf turns a null message into
                        // the text "null".
                        Log.d("Error.Response", String.valueOf(error.getMessage()));
                    }
                });

                queue.add(stringRequest);
            }
        }).start();
    }

    /**
     * Reports the number from the finished download; only when it is above 0 is the list reloaded
     * for the current filter and the counter cleared, so a reply with nothing new leaves the list
     * and its scroll position as they are.
     */
    private void completedDownload() {
        Snackbar.make(getActivity().findViewById(android.R.id.content), newDownloads + " new recommendations downloaded", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        if (newDownloads > 0) {
            redoSearch();
            newDownloads = 0;
        }
    }

    /**
     * Shared by tab clicks and completedDownload: reloads the rows for currentFilter, pushes them
     * into the existing adapter instead of making a new one, scrolls to the top and recounts every
     * tab.
     */
    private void redoSearch() {
        allRecommendations = RecommendationsData.getRecommendations(context, currentEventId, currentFilter);
        recordCountLabel.setText(String.valueOf(allRecommendations.size()));

        initialRecommendationCount = allRecommendations.size();
        FragmentRecommendationRecycleAdapter oldAdapter = (FragmentRecommendationRecycleAdapter) recommendationRecycleView.getAdapter();
        // UpdateDataList hands the new list to the adapter and notifyDataSetChanged redraws all
        // rows; the cast holds because setRecycleView installed a
        // FragmentRecommendationRecycleAdapter.
        oldAdapter.UpdateDataList(allRecommendations);
        oldAdapter.notifyDataSetChanged();

        // scroll to the top
        recommendationRecycleView.smoothScrollToPosition(0);

        setCounts();

    }

    /**
     * Builds the vertical list with divider lines and an adapter over allRecommendations as it is
     * at that moment; later reloads go through UpdateDataList rather than replacing this adapter.
     */
    private void setRecycleView() {
        recommendationRecycleView = v.findViewById(R.id.recommendationRecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        recommendationRecycleView.setLayoutManager(layoutManager);

        adapter = new FragmentRecommendationRecycleAdapter(getActivity(), allRecommendations, currentEventId, getFragmentManager());
        recommendationRecycleView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recommendationRecycleView.setAdapter(adapter);
    }

}
