/*
 * Feeds a RecyclerView with one card per recommendation. onCreateViewHolder inflates the cell
 * layout and ViewHolder looks up its views. onBindViewHolder fills them from the list entry at
 * that position and sets the card's click handler. A tap replaces the host's fragment_container
 * with a FragmentRecommendationDetails that receives the event id and the recommendation, and adds
 * the change to the back stack. The list comes from the constructor or UpdateDataList.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class FragmentRecommendationRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    FragmentManager manager;
    private static final String TAG = "FragmentRecommendationR";
    private List<RecommendationStruct> mRecommendations;
    /**
     * Passed unchanged to every details screen opened from this list.
     */
    Integer mCurrentEventId;
    /**
     * Each ViewHolder constructor overwrites it with the cell view it was built for, so it holds
     * the most recently created cell; the Utilities helpers in onBindViewHolder receive it.
     */
    View mItemView;

    //constructor
    public FragmentRecommendationRecycleAdapter(Context context, List<RecommendationStruct> mRecommendations, Integer mCurrentEventId, FragmentManager manager) {
        this.mRecommendations = mRecommendations;
        this.mCurrentEventId = mCurrentEventId;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        return mRecommendations.size();

    }

    /**
     * Only swaps the list reference; no change notification is sent from here.
     */
    public void UpdateDataList(List<RecommendationStruct> mRecommendations) {
        this.mRecommendations = mRecommendations;
    }


    //this inflates the cardview cell layout


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_recommendations_cell, viewGroup, false);
        return new ViewHolder(view);
    }

    //onBindViewHolder populates the cell with the recommendation data


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final RecommendationStruct recommendation = mRecommendations.get(position);

        // The pattern gives a two-digit day, the full month name, the year, and a 12-hour time
        // with a dot separator followed by the AM/PM marker; a new formatter is built on each
        // bind.
        SimpleDateFormat mdformat = new SimpleDateFormat("dd MMMM yyyy h.mma");

        Log.d(TAG, recommendation.dateRecommended.toString());
        String strDate = mdformat.format(recommendation.dateRecommended);

        // The cast holds because onCreateViewHolder always returns this adapter's ViewHolder.
        ViewHolder cellHolder = (ViewHolder) holder;

            cellHolder.recommendedLabel.setText(strDate);
            cellHolder.recName.setText(WordUtils.capitalizeFully(recommendation.firstname + " " + recommendation.lastname));
            cellHolder.genderLabel.setText(recommendation.gender);
            cellHolder.nationalityLabel.setText(recommendation.nationality);
            cellHolder.countryResidenceLabel.setText(recommendation.countryResidence);
            cellHolder.workExperienceLabel.setText(recommendation.workExperience);
            cellHolder.startStudiesLabel.setText(recommendation.startStudy);
            cellHolder.typeLabel.setText(recommendation.type);

            //sets the type label background color

            Utilities.setTypeColor(mItemView, recommendation.type, cellHolder.typeLabel);

            // Same precedence as the details screen: liked wins over disliked, and "NONE" is used
            // when neither flag is set.
            String userAction = "NONE";

            if(recommendation.liked){

                userAction = "up";

            }else if(recommendation.disliked){

                userAction = "down";
            }

            //sets the colors of the icons
            Utilities.returnThumbIcon(userAction,mItemView,cellHolder.thumbsIcon);

            Utilities.returnInviteIcon(recommendation.invited,mItemView, cellHolder.inviteIcon);
            Utilities.returnInterviewIcon(recommendation.interviewing,mItemView, cellHolder.interviewIcon);
            Utilities.returnHighlightIcon(recommendation.topPriority,mItemView, cellHolder.priorityIcon);

            //if item has been added today it then correctly displays the new label
            if (DateUtils.isToday(recommendation.dateAdded.getTime())) {

                cellHolder.newLabel.setVisibility(View.VISIBLE);
            }else{

                // GONE removes the label's space as well, so cells for older items collapse it.
                cellHolder.newLabel.setVisibility(View.GONE);}


        // The handler is set on every bind, so a recycled card always opens the recommendation now
        // bound to it, which the final local captures.
        cellHolder.recCardView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragmentRecommendationDetails = new FragmentRecommendationDetails();

                        Bundle bundle = new Bundle();
                        bundle.putInt("eventID", mCurrentEventId);

                        bundle.putSerializable("recommendation", recommendation);

                        fragmentRecommendationDetails.setArguments(bundle);

                        FragmentTransaction fragTransaction = manager.beginTransaction();
                        // Replaces the host container, not this list's own view, and tags the
                        // transaction "MainConnectionScreen".
                        fragTransaction.replace(R.id.fragment_container, fragmentRecommendationDetails, "MainConnectionScreen");
                        // The back-stack entry lets the Back button return to the list.
                        fragTransaction.addToBackStack(null);

                        fragTransaction.commit();
                    }
                }
        );
        }


    /**
     * Not static, so its constructor can write the adapter's mItemView field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView recName;
        TextView recommendedLabel;
        TextView genderLabel;
        TextView nationalityLabel;
        TextView countryResidenceLabel;
        TextView workExperienceLabel;
        TextView startStudiesLabel;
        ImageView inviteIcon;
        ImageView thumbsIcon;
        ImageView interviewIcon;
        ImageView priorityIcon;
        TextView typeLabel;
        TextView newLabel;
        CardView recCardView;

        public ViewHolder(View itemView) {
            super(itemView);

            mItemView = itemView;
            recName = (TextView) itemView.findViewById(R.id.recName);
            recommendedLabel = (TextView) itemView.findViewById(R.id.recommendedLabel);
            genderLabel = (TextView) itemView.findViewById(R.id.genderLabel);
            nationalityLabel = (TextView) itemView.findViewById(R.id.nationalityLabel);
            countryResidenceLabel = (TextView) itemView.findViewById(R.id.countryResidenceLabel);
            workExperienceLabel = (TextView) itemView.findViewById(R.id.workExperienceLabel);
            startStudiesLabel = (TextView) itemView.findViewById(R.id.startStudiesLabel);

            inviteIcon = (ImageView) itemView.findViewById(R.id.inviteIcon);
            thumbsIcon = (ImageView) itemView.findViewById(R.id.thumbsIcon);
            interviewIcon = (ImageView) itemView.findViewById(R.id.interviewIcon);
            priorityIcon = (ImageView) itemView.findViewById(R.id.priorityIcon);

            typeLabel = (TextView) itemView.findViewById(R.id.typeLabel);

            newLabel = (TextView) itemView.findViewById(R.id.newLabel);
            recCardView = (CardView) itemView.findViewById(R.id.recCardView);
        }
    }
}
