/*
 * Shows one booked interview: the interviewee's name, date, start and end times, a thumbs rating,
 * a priority label and, when a CV exists, a button that opens it. The InterviewStruct arrives
 * serialized in the arguments together with eventID. setupUI fills the views from it, then places
 * an InterviewBackgroundFragment for the same event and membershipId in a child container.
 */
package com.qs.outreach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class FragmentIntervieweeDetails extends Fragment {
    View v;

    Integer currentEventId;
    Context context;
    TextView intervieweeName;
    TextView dateLabel;
    TextView startLabel;
    TextView endLabel;
    TextView priorityLabel;

    Button cvButton;
    ConstraintLayout cvButtonLayout;
    ImageView thumbImage;

    InterviewStruct interview;

    private static final String TAG = "FragmentIntervieweeDeta";
    UserDefaults userDefaults;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.fragment_interviewee_details, container, false);
        context = getContext();
        userDefaults = new UserDefaults();
        Bundle passedArgs = getArguments();
        if(passedArgs != null){
            if(passedArgs.containsKey("eventID")){
                currentEventId = passedArgs.getInt("eventID");
            }
            if(passedArgs.containsKey("interview")){
                // setupUI reads this object without a null check, so callers must pass it under
                // the interview key.
                interview = (InterviewStruct) passedArgs.getSerializable("interview");
            }
        }
        setupUI();

        return v;
    }

    private void setupUI(){
        // Formats the booking date as a two-digit day, the full month name and a four-digit year.
        SimpleDateFormat simpleDateTime = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat simpleTime = new SimpleDateFormat("h.mma");

        intervieweeName = (TextView) v.findViewById(R.id.intervieweeName);
        cvButton = (Button) v.findViewById(R.id.cvButton);
        cvButtonLayout = (ConstraintLayout)v.findViewById(R.id.cvButtonLayout);
        intervieweeName.setText(interview.interviewee);
        // Without a CV the whole button layout is set to GONE, so it takes up no space.
        if(interview.hasCv){
            cvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openURLinBrowser(v);
                }
            });
        }else{
            //Remove button
            cvButtonLayout.setVisibility(View.GONE);
        }

        dateLabel = (TextView)v.findViewById(R.id.dateLabel);

        startLabel = (TextView)v.findViewById(R.id.startLabel);
        endLabel = (TextView)v.findViewById(R.id.endLabel);
        String startTimeLabel = interview.startTimeString;
        String endTimeLabel = interview.endTimeString;
        String dateTime = simpleDateTime.format(interview.datebooked);
        dateLabel.setText(dateTime);
        startLabel.setText(startTimeLabel);
        endLabel.setText(endTimeLabel);
        //Set thumbs
        String image;
        int image_id;
        thumbImage = (ImageView) v.findViewById(R.id.thumbImage);
        // With neither flag set the image is hidden. When both are set, disliked takes precedence
        // and the red thumbs-down is shown.
        if(!interview.liked && !interview.disliked){
            thumbImage.setVisibility(View.GONE);
        }else {
            if (interview.disliked) {
                image = "ic_thumb_down_black_24dp";
                // The drawable is looked up by name at run time within this app's package.
                image_id = v.getResources().getIdentifier(image, "drawable", v.getContext().getPackageName());
                thumbImage.setImageResource(image_id);
                thumbImage.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.flatRedDark));
            } else {
                image = "ic_thumb_up_black_24dp";
                image_id = v.getResources().getIdentifier(image, "drawable", v.getContext().getPackageName());
                thumbImage.setImageResource(image_id);
                thumbImage.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.flatGreen));
            }
        }

        priorityLabel = (TextView)v.findViewById(R.id.typeLabel);
        if(!interview.priority){
            //Not a priority interview so hide
            priorityLabel.setVisibility(View.GONE);
        }
        Fragment frag = getFragmentManager().findFragmentById(R.id.fragment_interview_details);
        frag = new InterviewBackgroundFragment();
        Bundle args = new Bundle();
        // putInt needs an actual value, so eventID must have been passed in this fragment's
        // arguments.
        args.putInt("currentEventId",currentEventId);
        args.putInt("membershipId",interview.membershipId);

        frag.setArguments(args);

        // This screen's own manager, since the container is in its layout and goes with it.
        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
       ft.replace(R.id.fragment_interview_details, frag);
        ft.commit();

    }
    /**
     * Opens cvPath with ACTION_VIEW so the system picks an app to show it. It is wired to the
     * button only when hasCv is true.
     */
    public void openURLinBrowser(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(interview.cvPath));
        startActivity(intent);
    }
}
