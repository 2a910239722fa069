/*
 * Shows on-day information and documents for one event. onCreateView resolves the event from the
 * "eventID" argument through EventData and calls getDocuments, which POSTs the event's tour,
 * season, region and ID. The reply is split into an optional information text and a list of
 * document entries. setupUI then either shows the text or hides its layout, and setRecycleView
 * lists the documents. documentList is passed to the cell adapter, which keeps and reads that same
 * list.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentQSInformation extends Fragment {
    private static final String TAG = "FragmentQSInformation";

    UserDefaults userDefaults;
    Integer currentEventId;
    EventsStruct currentEvent;
    View v;
    Context context;

    RequestQueue requestQueue;

    /**
     * Filled only from an entry with id "information"; hasInformation records whether such a
     * usable entry arrived.
     */
    String information = "";
    TextView informationSuppliedText;

    boolean hasInformation = false;

    Button cvButton;

    ConstraintLayout informationLayout;

    RecyclerView DocumentRecycleView;

    List<onDayDocStruct> documentList = new ArrayList<>();

    public FragmentQSInformation() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_qs_information, container, false);

        context = getContext();
        userDefaults = new UserDefaults();

        // Without an "eventID" argument, currentEventId stays null and is passed on as such.
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("eventID")) {
                currentEventId = args.getInt("eventID");
            }
        }

        requestQueue = MySingleton.getInstance(context).getRequestQueue();
        // currentEvent must be loaded here, because getParams reads its tour, season and region
        // when the request is sent.
        currentEvent = EventData.getEvent(context, currentEventId);

        informationSuppliedText = v.findViewById(R.id.informationSuppliedText);
        informationLayout = v.findViewById(R.id.informationLayout);

        DocumentRecycleView = v.findViewById(R.id.DocumentRecycleView);


        getDocuments();

        return v;
    }

    private void getDocuments() {
        View rootView = getActivity().findViewById(android.R.id.content);
        Snackbar.make(rootView, "Updating Documents", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        RequestQueue queue = MySingleton.getInstance(getContext()).getRequestQueue();

        // The URL carries no query; all event details go in the POST parameters built by
        // getParams.
        String urlString = UrlUtilities.returnURLs("ONDAYDOCS");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray responseArray = jsonObject.getJSONArray("result");
                            // A view built again fetches again, so the list starts over.
                            documentList.clear();

                            // Each element is read with getString and parsed again, so an element
                            // may be a JSON object or a string holding JSON.
                            for (Integer count = 0; count < responseArray.length(); count++) {
                                jsonObject = new JSONObject(responseArray.getString(count));

                                String id = jsonObject.optString("id");
                                String value = jsonObject.optString("value");

                                // Comparisons are by content. Take three entries: {id information,
                                // value Bring ID}, {id Map, value NOPATH} and {id Schedule, value
                                // a URL}. They give information "Bring ID" with hasInformation
                                // true and one document, Schedule; the Map entry is skipped. An
                                // information value of "No Information" leaves the information
                                // unset.
                                if (Objects.equals(id, new String("information"))) {
                                    if (!Objects.equals(value, new String("No Information"))) {
                                        information = value;
                                        hasInformation = true;
                                    }
                                    } else {
                                        // Any id other than "information" is treated as a document
                                        // whose value is opened as a link; "NOPATH" marks an entry
                                        // with nothing to open.
                                        if (!Objects.equals(value, new String("NOPATH"))) {
                                            onDayDocStruct newDoc = new onDayDocStruct();
                                            newDoc.addData(id, value);
                                            documentList.add(newDoc);
                                        }
                                    }

                                }
                                Log.d(TAG, documentList.toString());
                                // The UI is built only after every entry is read, and only while
                                // the screen is shown; a JSON error logs and shows nothing.
                                if (isAdded()) {
                                    setupUI();
                                }
                            } catch(JSONException e){
                                Log.d(TAG, "EXCPETION " + e.getLocalizedMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network errors are ignored, so the screen shows no documents and setupUI is not
                // called.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                // Volley calls this when it builds the POST body, so currentEvent is read at send
                // time.
                @Override
                protected Map<String, String> getParams() {

                    UserDefaults userDefaults = new UserDefaults();
                    Integer coreID = userDefaults.getIntegerPreference(getContext(), "coreId");

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tour", String.valueOf(currentEvent.tourId));
                    params.put("season", String.valueOf(currentEvent.seasonId));
                    params.put("region", String.valueOf(currentEvent.regionId));
                    params.put("event_id", String.valueOf(currentEventId));
                    return params;
                }
            };
            queue.add(stringRequest);
        }

        /**
         * When no information arrived, the whole information layout is hidden instead of showing
         * an empty text.
         */
        private void setupUI() {

        if (hasInformation) {
            informationSuppliedText.setText(information);
        } else {
            informationLayout.setVisibility(View.GONE);
        }

        setRecycleView();

        }

        /**
         * A new adapter over documentList is set on each call; notifyDataSetChanged then asks for
         * a full redraw.
         */
        private void setRecycleView() {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            DocumentRecycleView.setLayoutManager(layoutManager);

            FragmentQSInformationCellAdapter adapter = new FragmentQSInformationCellAdapter(getActivity(), documentList, getFragmentManager());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            DocumentRecycleView.addItemDecoration(dividerItemDecoration);
            DocumentRecycleView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

}
