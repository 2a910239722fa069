/*
 * Lists the user's interviews for one event, grouped under start-time header rows. getInterviews
 * first draws any list cached under INTERVIEWLIST, then always requests a fresh list from the
 * server. A readable reply replaces allInterviews, is cached and drawn again. A failure leaves the
 * cached list on screen and shows a snackbar. buildDataByTime turns allInterviews into
 * chosenInterviewGroup, the list the adapter displays.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInterviews extends Fragment {
    View v;

    Integer currentEventId;
    Context context;


    /**
     * The flat list from the cache or the server, sorted in place by buildDataByTime.
     */
    List<InterviewStruct> allInterviews = new ArrayList<>();
    List<InterviewStruct> interviewHolder = new ArrayList<>();
    /**
     * Display rows: each header row, marked isTimeRow, is followed by the interviews that share
     * its start time.
     */
    List<InterviewStruct> chosenInterviewGroup = new ArrayList<>();


    RecyclerView interviewRecycleView;



    private static final String TAG = "FragmentInterviews";
    UserDefaults userDefaults;
    Integer coreId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.fragment_interviews, container, false);
        context = getContext();
        userDefaults = new UserDefaults();
        // Read once at creation and sent as coreID with every download.
        coreId = userDefaults.getCoreId(context);
        Bundle passedArgs = getArguments();
        if(passedArgs != null){
            if(passedArgs.containsKey("eventID")){
                currentEventId = passedArgs.getInt("eventID");
            }
        }
        interviewRecycleView = (RecyclerView) v.findViewById(R.id.interviewRecycleView);
        getInterviews();

        return v;
    }

    private void getInterviews(){
        allInterviews.clear();
        CacheStruct cache = CacheData.getCache(getContext(),currentEventId, "INTERVIEWLIST");
        if(cache != null) {
            if( cache.data != null){
                String cacheData = new String(cache.data);
                allInterviews = new Gson().fromJson(cacheData, new TypeToken<List<InterviewStruct>>() {
                }.getType());
                // Cached data is drawn straight away so the screen is filled while the download
                // runs.
                buildDataByTime();
                downloadInterviews();
            }else{
                //No cache so download from server
                downloadInterviews();
            }
        }else{
            //No cache so download from server
            downloadInterviews();
        }

    }
    private void downloadInterviews(){
        Snackbar snackbar = Snackbar
                .make(getActivity().findViewById(android.R.id.content), "Updating Interviews", Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();
        RequestQueue queue = MySingleton.getInstance(getContext()).getRequestQueue();
        String method = "GETCOREINTERVIEWS";
        String makeUrl = UrlUtilities.returnURLs(method);
        // The ids are appended as query parameters, so coreId 12 and event 40 give
        // ?coreID=12&eventID=40.
        makeUrl = makeUrl + "?coreID="+coreId +"&eventID="+currentEventId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, makeUrl,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // result holds an array of arrays, and every inner interview is flattened into
                    // one list, so [[a,b],[c]] gives a, b, c.
                    JSONArray outerArray = jsonObj.getJSONArray("result");
                    //Replace the cached interviews with the downloaded ones
                    allInterviews.clear();
                    for(int i=0;i<outerArray.length();i++){
                        JSONArray innerArray = outerArray.getJSONArray(i);
                        for(int z=0;z<innerArray.length();z++){
                            JSONObject jsonObject = innerArray.getJSONObject(z);
                            InterviewStruct interview = new InterviewStruct();
                            interview.decodeJson(jsonObject);
                            allInterviews.add(interview);
                        }
                    }
                    // The cache is written before redrawing, so the next time the screen opens it
                    // starts from this list.
                    byte[] theCacheData = new Gson().toJson(allInterviews).getBytes();
                    CacheData.saveCache(context,currentEventId,"INTERVIEWLIST",theCacheData);
                    buildDataByTime();
                } catch (JSONException e) {
                    Log.d("Error.Response", "Interviews reply not read: " + e.getMessage());
                    // Keeps the snackbar from calling getActivity after the fragment has left its
                    // activity.
                    if (isAdded()) {
                        setNetworkError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Log.d("Error.Response", String.valueOf(response.getMessage()));
                //No network connection or timeout; the message needs the screen still shown
                if (isAdded()) {
                    setNetworkError();
                }
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }
    private void setNetworkError(){

        Snackbar snackbar = Snackbar
                .make(getActivity().findViewById(android.R.id.content), "There was an error getting interviews please check your network and try again.", Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();
    }
    /**
     * Sorts with InterviewDateComparator, then adds a header row whenever startTime differs from
     * the previous interview's. For example, starts at 9:00, 9:00 and 9:30 give header, a, b,
     * header, c.
     */
    private void buildDataByTime(){
        Log.d(TAG,"SETTING FIRST "+ allInterviews.size());
        Date previousDate = null;
        // Cleared first, because this runs once for the cache and again after the download and the
        // rows would otherwise stack.
        chosenInterviewGroup.clear();
        Collections.sort(allInterviews, new InterviewDateComparator());
        InterviewStruct timeRow;
        for(int i=0;i<allInterviews.size();i++){
            InterviewStruct thisInterview = allInterviews.get(i);
            Log.d(TAG,thisInterview.interviewee );
            if(previousDate == null || thisInterview.startTime.compareTo(previousDate) != 0){
                //Build a date row
                timeRow = new InterviewStruct();
                timeRow.startTime = thisInterview.startTime;
                timeRow.endTime = thisInterview.endTime;
                timeRow.startTimeString = thisInterview.startTimeString;
                timeRow.endTimeString = thisInterview.endTimeString;
                timeRow.isTimeRow = true;
                chosenInterviewGroup.add(timeRow);
            }
            chosenInterviewGroup.add(thisInterview);
            previousDate = thisInterview.startTime;
        }
        setRecycleView();
    }

    private void setRecycleView(){

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
       interviewRecycleView.setLayoutManager(mLayoutManager);
        // A new adapter is built on every call over the shared chosenInterviewGroup, with the
        // event id and this fragment's manager.
        InterviewRecycleAdapter adapter = new InterviewRecycleAdapter(getActivity(),chosenInterviewGroup,currentEventId,getFragmentManager());
        // Rebuilt from the cache and again after the download: one divider is enough.
        if (interviewRecycleView.getItemDecorationCount() == 0) {
            interviewRecycleView.addItemDecoration(
                    new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        }
        interviewRecycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
