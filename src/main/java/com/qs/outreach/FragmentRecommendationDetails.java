/*
 * Shows one recommendation taken from the fragment arguments: its name, type label, status icons
 * and an optional CV link, and lets the user change its like/dislike and top-priority state on the
 * server. onCreateView reads the "eventID" and "recommendation" arguments and looks up the event.
 * setupUI then fills the views, nests an InterviewBackgroundFragment and, through setThumbButton,
 * wires the tap handlers. Each handler checks connectivity and then calls updateLikeAction, which
 * posts the action string through the shared Volley queue. Only a reply whose nested result is
 * "SUCCESS" reaches updateLikePriority, which changes the recommendation object, redraws the icon
 * and saves it through RecommendationsData.
 */
package com.qs.outreach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecommendationDetails extends Fragment {

    /**
     * Root of the inflated layout; setupUI finds every child view through it, and the Utilities
     * icon helpers also receive it.
     */
    View v;
    ImageView inviteIcon;
    ImageView thumbsIcon;
    ImageView priorityIcon;
    ImageView interviewIcon;
    TextView recName;
    TextView typeLabel;
    Button cvButton;

    private static final String TAG = "FragmentRecommendationD";
    UserDefaults userDefaults;
    Context context;

    ImageView chooseThumbsUpImage;
    ImageView chooseThumbsDownImage;
    ImageView chooseNoThumbsImage;
    CardView chooseThumbsLayout;

    EventsStruct currentEvent;
    /**
     * Set only from the "recommendation" argument; setupUI reads it, and updateLikePriority
     * changes it after a confirmed server update.
     */
    RecommendationStruct recommendation;
    /**
     * Boxed so it stays null when the "eventID" argument is absent, instead of silently becoming
     * 0.
     */
    Integer currentEventId;

    RequestQueue requestQueue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    //onCreateView functioin finds the views and sets up click listeners
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        v = layoutInflater.inflate(R.layout.fragment_recommendation_details,viewGroup,false);

        context = this.getContext();

        userDefaults = new UserDefaults();

        Bundle bundle = getArguments();
        if(bundle != null){

            // Bundle.getInt returns 0 for a missing key, so the containsKey check keeps a missing
            // id distinguishable from id 0.
            if (bundle.containsKey("eventID")){
                currentEventId = bundle.getInt("eventID");
            }

            if (bundle.containsKey("recommendation")){
                recommendation =(RecommendationStruct) bundle.getSerializable("recommendation");
            }

        }

        // Like and priority updates go through the app's one Volley queue.
        requestQueue = MySingleton.getInstance(this.context).getRequestQueue();

        // Runs after the arguments are read, because the lookup depends on currentEventId.
        currentEvent = EventData.getEvent(context,currentEventId);


        // setupUI must come after the arguments and the queue are set, because it dereferences
        // recommendation and the tap handlers it installs use requestQueue.
        setupUI();
        return v;
    }

//setupUI sets text, sets icons and loads fragments
    private void setupUI(){

        recName =(TextView) v.findViewById(R.id.recName);
        recName.setText(WordUtils.capitalizeFully(recommendation.firstname+" "+recommendation.lastname));


        inviteIcon = (ImageView) v.findViewById(R.id.inviteIcon);
        thumbsIcon = (ImageView) v.findViewById(R.id.thumbsIcon);
        interviewIcon = (ImageView) v.findViewById(R.id.interviewIcon);
        priorityIcon = (ImageView) v.findViewById(R.id.priorityIcon);

        typeLabel = (TextView) v.findViewById(R.id.typeLabel);

        // Liked takes precedence over disliked, so if both flags are true the result is "up";
        // "NONE" is kept only when both are false.
        String userAction = "NONE";

        if(recommendation.liked){

            userAction = "up";

        }else if(recommendation.disliked){

            userAction = "down";
        }

        Utilities.returnThumbIcon(userAction,v,thumbsIcon);
        Utilities.returnInviteIcon(recommendation.invited,v,inviteIcon);
        Utilities.returnInterviewIcon(recommendation.interviewing,v,interviewIcon);
        Utilities.returnHighlightIcon(recommendation.topPriority,v,priorityIcon);
        typeLabel.setText(recommendation.type);
        Utilities.setTypeColor(v,recommendation.type,typeLabel);

        cvButton = (Button) v.findViewById(R.id.cvButton);

        // The button is shown only when hasCV is true and cvPath is non-null, so its handler never
        // parses a null path; INVISIBLE keeps its layout space.
        if(!recommendation.hasCV || recommendation.cvPath == null) {
            cvButton.setVisibility(View.INVISIBLE);
        }else{
            cvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLinBrowser(view);
                }
            });
        }

        chooseThumbsLayout = (CardView) v.findViewById(R.id.chooseThumbsLayout);
        chooseThumbsUpImage = (ImageView) v.findViewById(R.id.chooseThumbsUpImage);
        chooseThumbsDownImage = (ImageView) v.findViewById(R.id.chooseThumbsDownImage);
        chooseNoThumbsImage = (ImageView) v.findViewById(R.id.chooseNoThumbsImage);


        //loads the fragment for the interview background
        Fragment fragment = new InterviewBackgroundFragment();
        Bundle argBundle = new Bundle();
        argBundle.putInt("currentEventId", currentEventId);
        argBundle.putInt("membershipId",recommendation.membershipId);
        fragment.setArguments(argBundle);
        // The background fragment goes into this layout's own container through
        // getChildFragmentManager(), so it leaves with this screen. It receives the same event id
        // and the recommendation's membership id.
        FragmentTransaction backgroundFragmentTransaction = getChildFragmentManager().beginTransaction();
        backgroundFragmentTransaction.replace(R.id.fragment_recommendation_details, fragment);
        backgroundFragmentTransaction.commit();

        //setThumbButtons fires methods to set button listeners
        setThumbButton();


    }

    //openURLinBrowser opens the URL to the CV
    public void openURLinBrowser(View view) {

        // ACTION_VIEW with the CV path as data lets the system choose an app that can open that
        // URI.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(recommendation.cvPath));
        startActivity(i);

    }


    //setThumbButton applies the click listeners to perform actions
    private void setThumbButton() {

        // Tapping the thumbs icon only reveals the chooser card; the actual choice is handled by
        // the three chooser listeners below.
        thumbsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                chooseThumbsLayout.setVisibility(View.VISIBLE);
            }
        });

        chooseThumbsUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline no request is sent, but the chooser card is hidden in both branches
                // for up and down.
                if(!Network.isNetworkConnectedStatic(context)){ showNetworkErrorSnack();}else{
                updateLikeAction("like");}
                chooseThumbsLayout.setVisibility(View.INVISIBLE);

            }
        });

        chooseThumbsDownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Network.isNetworkConnectedStatic(context)){showNetworkErrorSnack();}else{
                updateLikeAction("dislike");}
                chooseThumbsLayout.setVisibility(View.INVISIBLE);
            }
        });

        chooseNoThumbsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Network.isNetworkConnectedStatic(context)){showNetworkErrorSnack();}else{
                // For the clear choice, the card is hidden only inside the connected branch, so
                // when offline it stays open after the snack.
                updateLikeAction("deletelike");
                chooseThumbsLayout.setVisibility(View.INVISIBLE);}
            }
        });

        priorityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The action is chosen from the local topPriority flag, which changes only after a
                // successful reply; two taps before the reply arrives therefore send the same
                // action twice.
                if(!Network.isNetworkConnectedStatic(context)){showNetworkErrorSnack();}else
                if (recommendation.topPriority){
                    updateLikeAction("deletetoppriority");
                }else{
                    updateLikeAction("toppriority");
                }
            }
        });

    }


    private void showNetworkErrorSnack(){
        // The snack is anchored to the activity's content root rather than this fragment's view.
        Snackbar.make(getActivity().findViewById(android.R.id.content), "You are not connected to a network so action will not update.", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    // Replies can come after the screen has gone; the snack is then skipped.
    private void showErrorSnack(){
        if (isAdded()) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), "There was an error updating your request please check your network connection and try again.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }


    //updateLikeAction is a method that sends an action to the server (eg. like, dislike, priority)
    private void updateLikeAction(final String action) {

        // Form fields for the POST; every value is a string.
        final Map<String, String> parameters = new HashMap<>();

        Integer coreId = userDefaults.getCoreId(context);
        Integer outreach_id = userDefaults.getUserId(context);

        parameters.put("event_id", String.valueOf(currentEventId));
        // A missing user or core id is sent as an empty string rather than the text "null".
        parameters.put("user_id", outreach_id == null ? "" : String.valueOf(outreach_id));
        parameters.put("core_id", coreId == null ? "" : String.valueOf(coreId));
        parameters.put("membership_id", String.valueOf(recommendation.membershipId));
        parameters.put("like", action);
        // like_type is derived from the recommendation's type through Utilities, not sent as the
        // raw type.
        parameters.put("like_type", Utilities.returnConnectLikeType(recommendation.type));
        Log.d(TAG,parameters.toString());

        try {
            // URL lookup, request construction and enqueueing are all inside the try, so any
            // exception there ends in the error snack instead of propagating.
            String url = UrlUtilities.returnURLs("UPDATELIKE");

            MyStringRequest myStringRequest = new MyStringRequest(parameters, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseJSON = new JSONObject(response);
                        // The expected reply nests the status: {"result": {"result": "SUCCESS"}}.
                        // A missing key or non-JSON body throws JSONException, which is handled as
                        // an error.
                        JSONObject jResult = responseJSON.getJSONObject("result");

                        Log.d(TAG, jResult.toString());

                        if (jResult.getString("result").equals("SUCCESS")) {
                            Log.d(TAG, "SUCCESS");
                            // Local state and icons change only after the server confirms, so a
                            // failed request leaves the screen showing the old state.
                            updateLikePriority(action);
                        } else {
                            Log.d(TAG, "ERROR");
                            showErrorSnack();
                        }

                    }catch(JSONException e){
                        showErrorSnack();
                    }
                }

            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showErrorSnack();
                }
            }

            ) {
                @Override
                public Priority getPriority() {
                    // Overrides Volley's default priority so the queue serves this request ahead
                    // of lower-priority ones.
                    return Priority.IMMEDIATE;
                }
            };
            requestQueue.add(myStringRequest);
        }catch (Exception e){
            showErrorSnack();
        }
    }

    //updateLikePriority manages the response
    private void updateLikePriority(String action){

        // The cases mirror the action strings sent by setThumbButton; an unmatched string changes
        // nothing but is still saved below.
        switch (action) {
                case "like":
                    recommendation.liked = true;
                    recommendation.disliked = false;
                    Utilities.returnThumbIcon("up",v,thumbsIcon);
                    break;

                case "dislike":
                    recommendation.liked = false;
                    recommendation.disliked = true;
                    Utilities.returnThumbIcon("down",v,thumbsIcon);
                    break;

                case "toppriority":
                    recommendation.topPriority = true;
                    Utilities.returnHighlightIcon(true,v,priorityIcon);
                    break;

                case "deletetoppriority":
                    recommendation.topPriority = false;
                    Utilities.returnHighlightIcon(false,v,priorityIcon);
                    break;

                 case "deletelike":
                    recommendation.liked = false;
                recommendation.disliked = false;
                    // Passes an empty string rather than the "NONE" used in setupUI for the
                    // neutral thumb state.
                    Utilities.returnThumbIcon("",v,thumbsIcon);
                    break;


            }

            // Runs after every switch outcome, so the stored copy matches the object this screen
            // holds.
            RecommendationsData.updateLikeAndPriority(context,recommendation);


    }


}
