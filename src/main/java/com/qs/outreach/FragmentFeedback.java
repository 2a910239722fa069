/*
 * Shows an eleven-question feedback form for one event and uploads the answers. onCreateView reads
 * the event from its arguments, and setupUI either restores the answers cached under FEEDBACK or
 * builds a blank set of questions. It then hands the list to an adapter, which reports each answer
 * back through onStarClick or onQuestionAnswer. Every answer is written into the shared questions
 * list and the whole list is cached again, so a half-filled form survives leaving the screen. The
 * send area stays collapsed until every star question has a rating. Sending checks the network,
 * posts the answers with any saved tap details, and stores the outcome under FEEDBACKCOMPLETE.
 */
package com.qs.outreach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes answer callbacks from the question adapter, which setRecycleView gives this fragment as
 * both listener types.
 */
public class FragmentFeedback extends Fragment implements onStarClick, onQuestionAnswer {
    View v;

    /**
     * Set only when the arguments carry eventID. It is the cache key for saving answers and for
     * the completion flag, and it is sent as event_id.
     */
    Integer currentEventId;
    Context context;

    RecyclerView questionRecycleView;

    /**
     * Ordered question records, where position i holds the record whose id is i+1. onStarClick,
     * onQuestionAnswer and the fixed indexes in uploadFeedback all rely on this order.
     */
    List<feedbackRecord> questions = new ArrayList<>();
    EventsStruct currentEvent;
    TextView feedbackCityLabel;

    RequestQueue requestQueue;

    Button sendFeedbackButton;


    /**
     * The height the layout gives the send area, kept so the area can be collapsed to 0 and
     * restored later.
     */
    Integer standardHeight;
    ConstraintLayout sendFeedbackLayout;
    /**
     * The send area's own LayoutParams object, changed in place and applied again on each check.
     */
    ViewGroup.LayoutParams params;


    private static final String TAG = "FragmentFeedback";




    UserDefaults userDefaults;
    Integer coreId,userId;

    String schoolName;
    //Tap details

    String tapEmail = "";
    /**
     * These stay empty unless uploadFeedback finds cached tap details. Once set, they keep their
     * values for any later send from this fragment.
     */
    String tapName = "", tapDeviceId = "";
    OnDayStruct onDay;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.fragment_feedback, container, false);
        context = getContext();
        userDefaults = new UserDefaults();
        Bundle passedArgs = getArguments();
        if(passedArgs != null){
            if(passedArgs.containsKey("eventID")){
                currentEventId = passedArgs.getInt("eventID");
                // setupUI reads this event's names, id and tourId, so the arguments must include
                // eventID.
                currentEvent = EventData.getEvent(context,currentEventId);
            }
        }
        setupUI();
        return v;
    }

    private void setupUI(){
        // The shared Volley queue that uploadFeedback adds its request to.
        requestQueue = MySingleton.getInstance(v.getContext()).getRequestQueue();
        feedbackCityLabel = (TextView) v.findViewById(R.id.feedbackCityLabel);
        questionRecycleView = (RecyclerView) v.findViewById(R.id.questionRecycleView);
        feedbackCityLabel.setText(currentEvent.tourNameLong + " - "+currentEvent.city);

        //Setup send button, hidden until all star questions are answered
        sendFeedbackLayout = (ConstraintLayout) v.findViewById(R.id.sendFeedbackLayout);
        // Remember the layout height, then shrink the area to zero height so the hidden button
        // leaves no gap. checkFeedbackForSendAllowed restores the height.
        params = sendFeedbackLayout.getLayoutParams();
        standardHeight =  params.height;
        params.height = 0;
        sendFeedbackLayout.setLayoutParams(params);
        sendFeedbackLayout.setVisibility(View.INVISIBLE);

        //Build the questions
        CacheStruct cacheFeedback = CacheData.getCache(getContext(),currentEvent.id, "FEEDBACK");
        // A missing cache entry, or one that decodes to an empty list, leads to a blank set of
        // questions. Otherwise the saved answers are shown as they were left.
        if(cacheFeedback == null) {
            buildQuestions();
        }else{
            String cacheData = new String(cacheFeedback.data);
            // This replaces the field's list, so buildQuestions only ever adds to an empty list
            // and its records start at position 0.
            questions = new Gson().fromJson(cacheData, new TypeToken<List<feedbackRecord>>(){}.getType());
            if(questions.size() > 0){
                setRecycleView();
            }else{
                buildQuestions();
            }
        }
        // Runs once the list is ready, so a restored form with all stars rated shows the send area
        // at once.
        checkFeedbackForSendAllowed();
        sendFeedbackButton = (Button) v.findViewById(R.id.sendFeedbackButton);
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

    }

    /**
     * Without a connection only an error dialog appears and nothing is sent. The check runs once,
     * before the request.
     */
    private void sendFeedback(){
        //Check network connection and if fine upload the data.
        Boolean netExists = Network.isNetworkConnectedStatic(getContext());
        if(!netExists) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error");
            builder.setMessage("You are not connected to a network. Please connect then retry.");

            String positiveText = "OK";
            builder.setPositiveButton(positiveText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            uploadFeedback();
        }
    }

    /**
     * Reached only from a SUCCESS reply. After showing the dialog it stores 1 under
     * FEEDBACKCOMPLETE for this event.
     */
    private void showUploadComplete(){



        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Information");
        builder.setMessage("Your feedback has been uploaded. Thank you for your time.");

        String positiveText = "OK";
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        //Now set the cacheFeedbackComplete
        CacheData.saveCacheCount(context,currentEventId,"FEEDBACKCOMPLETE",1);
    }
    /**
     * Shared by every failure path: a result other than SUCCESS, an unreadable reply, a Volley
     * error, or an exception while building the request. It stores 0 under FEEDBACKCOMPLETE.
     */
    private void showUploadNotComplete(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Error");
        builder.setMessage("There was an error uploading your feedback. Please check your network " +
                "connection and try again.");

        String positiveText = "OK";
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        //Now set the cacheFeedbackComplete
        CacheData.saveCacheCount(context,currentEventId,"FEEDBACKCOMPLETE",0);
    }
    /**
     * Reads indexes 0 to 10 directly, so the list must hold all eleven records in buildQuestions
     * order. The form fields are then posted as one request.
     */
    private void uploadFeedback(){


        final HashMap<String, String> params2 = new HashMap<>();

        feedbackRecord team = questions.get(0);
        feedbackRecord onday = questions.get(1);
        feedbackRecord quality = questions.get(2);
        feedbackRecord quantity = questions.get(3);
        feedbackRecord venue = questions.get(4);
        feedbackRecord tap = questions.get(5);
        feedbackRecord strategic = questions.get(6);
        feedbackRecord comments = questions.get(7);
        feedbackRecord marketing = questions.get(8);
        feedbackRecord visits = questions.get(9);
        feedbackRecord cities = questions.get(10);

        //Get Tap details
        CacheStruct theCacheTapDetails = CacheData.getCache(context,currentEvent.id, "ONDAYTAPDETAILS");
        // With no tap details saved for the event, they are sent empty.
        if (theCacheTapDetails != null) {
            String cacheData = new String(theCacheTapDetails.data);
            // Decoded into the onDay field, of which only email, name and deviceId are used.
            onDay = new Gson().fromJson(cacheData, new TypeToken<OnDayStruct>(){}.getType());
            tapEmail = onDay.email;
            tapName = onDay.name;
            tapDeviceId = onDay.deviceId;
        }

        // User ids and school name are read from stored preferences at send time, not when the
        // screen is created.
        coreId = userDefaults.getCoreId(context);
        userId = userDefaults.getUserId(context);
        schoolName = userDefaults.getStringPreference(context,"schoolName");

        // Star questions send their rating as text, so a team rating of 4 becomes team=4. Text
        // questions send their stringAnswer as typed.
        params2.put("team",String.valueOf(team.intAnswer));
        params2.put("onday",String.valueOf(onday.intAnswer));
        params2.put("venue",String.valueOf(venue.intAnswer));
        params2.put("quality",String.valueOf(quality.intAnswer));
        params2.put("quantity",String.valueOf(quantity.intAnswer));
        params2.put("tap",String.valueOf(tap.intAnswer));
        params2.put("strategic",String.valueOf(strategic.intAnswer));
        // These three fields are always sent as empty strings.
        params2.put("pre_event","");
        params2.put("scheduling","");
        params2.put("participate","");
        params2.put("comment",comments.stringAnswer);
        params2.put("marketing",marketing.stringAnswer);
        params2.put("visit",visits.stringAnswer);
        params2.put("cities",cities.stringAnswer);
        params2.put("core_id",String.valueOf(coreId));
        params2.put("user_id",String.valueOf(userId));
        params2.put("event_id",String.valueOf(currentEventId));
        params2.put("event_type_id",String.valueOf(currentEvent.tourId));
        params2.put("device_id",tapDeviceId);
        params2.put("tablet_name","Not Set");
        params2.put("tapEmail",tapEmail);
        params2.put("tapName",tapName);
        params2.put("schoolName",schoolName);
        Log.d(TAG,params2.toString());
        try{
            String method = "UPDATEFEEDBACK";

            String makeUrl = UrlUtilities.returnURLs(method);
            // MyStringRequest takes the form map first. The anonymous subclass sets the priority
            // to IMMEDIATE, so Volley serves this upload ahead of queued requests with lower
            // priority.
            MyStringRequest sr = new MyStringRequest(params2,Request.Method.POST, makeUrl,new Response.Listener<String>() {
                @Override
                public void onResponse(String responseCore) {
                    try {
                        // Success needs a JSON object whose result object has result equal to
                        // SUCCESS, as in {"result":{"result":"SUCCESS"}}. Any other value counts
                        // as failure, and a missing key raises JSONException, which also reports
                        // failure.
                        JSONObject jsonObj = new JSONObject(responseCore);
                        JSONObject result = jsonObj.getJSONObject("result");
                        Log.d(TAG, result.toString());
                        String success = result.getString("result");
                        if(success.equals("SUCCESS")) {
                            Log.d(TAG,"SUCCESS");
                           showUploadComplete();

                        }else{
                            Log.d(TAG,"ERROR");
                           showUploadNotComplete();
                        }
                    } catch (JSONException e) {
                          showUploadNotComplete();
                    }

                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showUploadNotComplete();
                }
            }) {

                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };
            requestQueue.add(sr);
        }catch(Exception e){
            showUploadNotComplete();
        }
    }
    /**
     * Only stars questions decide whether sending is allowed, and an intAnswer of 0 means unrated,
     * so text answers may stay blank. For example, six stars rated with the seventh still at 0
     * keeps the area collapsed.
     */
    private void checkFeedbackForSendAllowed(){
        Boolean allAnswered = true;
        for(Integer x =0;x<questions.size();x++){
            feedbackRecord thisQuestion = questions.get(x);
            if(thisQuestion.type.equals("stars")  ){
                if(thisQuestion.intAnswer ==0) {
                    allAnswered = false;
                }
            }
        }
        if(allAnswered) {
            // Restores the height recorded in setupUI. The change only takes effect when the
            // params are set again below.
            params.height = standardHeight;
            sendFeedbackLayout.setVisibility(View.VISIBLE);
        }else{

            params.height = 0;
            sendFeedbackLayout.setVisibility(View.INVISIBLE);
        }
        sendFeedbackLayout.setLayoutParams(params);

    }
    /**
     * Seven records are of type stars and four of type text, each starting at 0 and "". The third
     * arguments run from 1 to 11 in the same order the records are added below.
     */
    private void buildQuestions(){

        feedbackRecord team = new feedbackRecord("Overall team support","stars",1,0,"");
        feedbackRecord onday = new feedbackRecord("On the day organisation and QS team support","stars",2,0,"");
        feedbackRecord quality = new feedbackRecord("Quality of candidates met","stars",3,0,"");
        feedbackRecord quantity = new feedbackRecord("Quantity of candidates met","stars",4,0,"");
        feedbackRecord venue = new feedbackRecord("Venue / Exhibition space","stars",5,0,"");
        feedbackRecord tap = new feedbackRecord("QS Tap experience","stars",6,0,"");
        feedbackRecord strategic = new feedbackRecord("Rate the strategic importance of this city","stars",7,0,"");
        feedbackRecord comments = new feedbackRecord("Do you have any comments about the candidates you have met, QS team " +
                "support, local market or anything else to help us improve"
                ,"text",8,0,"");
        feedbackRecord marketing = new feedbackRecord("What marketing channels did you find effective in this region and how did you promote your " +
                "participation at this event. If applicable."
                ,"text",9,0,"");
        feedbackRecord visits = new feedbackRecord("How many times will you visit this region this year? Should we return at a different time of year, " +
                "and if so when?"
                ,"text",10,0,"");
        feedbackRecord cities = new feedbackRecord("Which additional cities in this region would you like QS to visit in the future?"
                ,"text",11,0,"");

        questions.add(team);
        questions.add(onday);
        questions.add(quality);
        questions.add(quantity);
        questions.add(venue);
        questions.add(tap);
        questions.add(strategic);
        questions.add(comments);
        questions.add(marketing);
        questions.add(visits);
        questions.add(cities);
        setRecycleView();
    }
    private void setRecycleView(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        questionRecycleView.setLayoutManager(mLayoutManager);

        // The adapter receives this fragment twice, once as the star listener and once as the text
        // listener, and it works on the same questions list.
        QuestionRecycleAdapter adapter = new QuestionRecycleAdapter (getActivity(), questions,this,this);
        questionRecycleView.addItemDecoration(
                new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        questionRecycleView.setAdapter(adapter);
    }

    @Override
    public  void onStarClick(Integer rating,feedbackRecord thisQuestion){
        // The list position comes from the record's id: a rating on the record with id 3 updates
        // position 2, the quality question. The whole list is then cached again and the send check
        // is rerun.
        feedbackRecord replaceQuestion = questions.get(thisQuestion.id-1);
        replaceQuestion.intAnswer = rating;
        questions.set(thisQuestion.id-1,replaceQuestion);
        byte theSavedData[] = new Gson().toJson(questions).getBytes();
        CacheData.saveCache(context,currentEventId,"FEEDBACK",theSavedData);
        checkFeedbackForSendAllowed();
    }

    @Override
    public  void onQuestionAnswer(String answer,feedbackRecord thisQuestion){
        // Uses the same id-to-position mapping as onStarClick. Text answers have no effect on
        // whether sending is allowed, so the send check is not rerun.
        feedbackRecord replaceQuestion = questions.get(thisQuestion.id-1);
        Log.d(TAG,thisQuestion.id+" : "+answer);
        replaceQuestion.stringAnswer = answer;
        questions.set(thisQuestion.id-1,replaceQuestion);
        byte theSavedData[] = new Gson().toJson(questions).getBytes();
        CacheData.saveCache(context,currentEventId,"FEEDBACK",theSavedData);

    }
}
