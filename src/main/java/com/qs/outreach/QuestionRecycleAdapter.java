/*
 * Shows a list of feedbackRecord questions in a RecyclerView, each row being either a six-star
 * rating row or a free-text row, chosen by the record's type. Answers leave the adapter only
 * through two callbacks: onStarClick receives a star number with its record, and onQuestionAnswer
 * receives the current text with its record. Star rows are drawn by a chain of methods in which
 * each level first runs the level below it, so the lowest level resets all six stars and every
 * level fires its own callback. Text rows keep the TextWatcher they attached, so a rebind can
 * detach it before loading another question's answer.
 */
package com.qs.outreach;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class QuestionRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "QuestionRecycleAdapter";

    /**
     * Receives the full text of a text row after each edit, together with that row's record.
     */
    private onQuestionAnswer mCallbackQuestion;
    /**
     * Receives star numbers with their record, both when a star is tapped and when a stored rating
     * is replayed during bind.
     */
    private onStarClick mCallback;
    /**
     * Shared by all holders and overwritten by each holder constructor, so it holds the last
     * inflated row; the star methods only read its Context for colors.
     */
    View mItemView;
    /**
     * Kept by reference; positions index straight into it, so its size and order must match what
     * the RecyclerView was last told.
     */
    private List<feedbackRecord> mFeedback;

    public QuestionRecycleAdapter(Context mContext, List<feedbackRecord> feedback,onStarClick callback, onQuestionAnswer callbackQuestion) {
        mFeedback = feedback;
        mCallback = callback;
        mCallbackQuestion=callbackQuestion;
    }

    @Override
    public int getItemCount() {
        return mFeedback.size();
    }

    @Override
    public int getItemViewType(int position) {
        feedbackRecord feedback = mFeedback.get(position);

        Log.d(TAG, feedback.toString());

        String type=feedback.type;

        Log.d(TAG,type);

        // A switch on a String throws NullPointerException if type is null.
        switch(type) {
            case "stars":
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {


        // Only 0 and 1 come from getItemViewType, so the null default is never reached with this
        // adapter's own types.
        switch(viewType) {
            case 0: {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_question_cell, parent, false);
                ViewHolderStars viewHolderStars = new ViewHolderStars(v1);
                return viewHolderStars;
            }
            case 1: {
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_question_cell, parent, false);
                ViewHolderText viewHolderText = new ViewHolderText(v2);
                return viewHolderText;

            }
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        feedbackRecord feedback = mFeedback.get(position);
        // Uses the holder's own view type, which is the type it was created for, so the cast below
        // matches the holder class.
        switch (holder.getItemViewType()) {
            case 0: {
                final ViewHolderStars stars = (ViewHolderStars) holder;
                // Replays the stored rating so the highlight matches it. This also calls
                // onStarClick during bind. A value outside 1 to 6 only clears the stars of the
                // question this row showed before, and sends no callback.
                switch(feedback.intAnswer) {
                    case 1 : {
                        oneStar(stars,feedback);
                        break;
                    }
                    case 2 : {
                        twoStar(stars,feedback);
                        break;
                    }
                    case 3 : {
                        threeStar(stars,feedback);
                        break;
                    }
                    case 4 : {
                        fourStar(stars,feedback);
                        break;
                    }
                    case 5 : {
                        fiveStar(stars,feedback);
                        break;
                    }
                    case 6 : {
                        sixStar(stars,feedback);
                        break;
                    }
                    default: resetStars(stars); break;
                }
                // Listeners are replaced on every bind, so a reused row reports taps against the
                // record it now shows.
                stars.questionLabel.setText(feedback.question);
                stars.starOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap runs the same chain as the bind replay, so tapping star three
                        // fires onStarClick with 1, 2 and then 3.
                        oneStar(stars,feedback);
                    }

                });
                stars.starTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twoStar(stars,feedback);
                    }

                });
                stars.starThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        threeStar(stars,feedback);
                    }

                });
                stars.starFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fourStar(stars,feedback);
                    }

                });
                stars.starFive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fiveStar(stars,feedback);
                    }

                });
                stars.starSix.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sixStar(stars,feedback);
                    }

                });
                break;
            }
            case 1: {
                final ViewHolderText textview = (ViewHolderText) holder;
                textview.questionLabel.setText(feedback.question);
                // The previous question's watcher is removed and the stored answer is set before
                // this row's watcher is attached, so filling it in fires no watcher.
                textview.questionAnswer.removeTextChangedListener(textview.watcher);
                textview.questionAnswer.setText(feedback.stringAnswer);
                textview.questionAnswer.addTextChangedListener(textview.watcher = new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.d(TAG,"afterTextChanged " + s );
                        // Fires after every change, including each typed character, with the whole
                        // current text rather than the change alone.
                        mCallbackQuestion.onQuestionAnswer(s.toString(),feedback);
                    }
                });
                break;
            }
        }

    }

    /**
     * Each star image has a matching background layout; highlighting a star tints the image and
     * swaps the border of its background.
     */
    public class ViewHolderStars extends RecyclerView.ViewHolder {
        TextView questionLabel;

        final ImageView starOne;
        ImageView starTwo;
        ImageView starThree;
        ImageView starFour;
        ImageView starFive;
        ImageView starSix;
        ConstraintLayout starOneBack;
        ConstraintLayout starTwoBack;
        ConstraintLayout starThreeBack;
        ConstraintLayout starFourBack;
        ConstraintLayout starFiveBack;
        ConstraintLayout starSixBack;

        public ViewHolderStars(View itemView) {
            super(itemView);
            mItemView=itemView;
            questionLabel = (TextView) mItemView.findViewById(R.id.questionLabel);
            starOne = (ImageView) mItemView.findViewById(R.id.starOne);
            starTwo = (ImageView) mItemView.findViewById(R.id.starTwo);
            starThree = (ImageView) mItemView.findViewById(R.id.starThree);
            starFour = (ImageView) mItemView.findViewById(R.id.starFour);
            starFive = (ImageView) mItemView.findViewById(R.id.starFive);
            starSix = (ImageView) mItemView.findViewById(R.id.starSix);
            starOneBack = (ConstraintLayout) mItemView.findViewById(R.id.starOneBack);
            starTwoBack = (ConstraintLayout) mItemView.findViewById(R.id.starTwoBack);
            starThreeBack = (ConstraintLayout) mItemView.findViewById(R.id.starThreeBack);
            starFourBack = (ConstraintLayout) mItemView.findViewById(R.id.starFourBack);
            starFiveBack = (ConstraintLayout) mItemView.findViewById(R.id.starFiveBack);
            starSixBack = (ConstraintLayout) mItemView.findViewById(R.id.starSixBack);
        }
    }

    /**
     * watcher holds the listener currently attached to questionAnswer, so the next bind can detach
     * it before reusing the field.
     */
    public class ViewHolderText extends RecyclerView.ViewHolder {
        TextView questionLabel;
        EditText questionAnswer;
        TextWatcher watcher;

        public ViewHolderText(View itemView) {
            super(itemView);
            mItemView=itemView;
            questionLabel = (TextView) mItemView.findViewById(R.id.questionLabel);
            questionAnswer = (EditText) mItemView.findViewById(R.id.questionAnswer);
        }
    }

    /**
     * Puts all six stars back to the unselected tint and light gray border. It fires no callback,
     * so on its own it records no rating.
     */
    public void resetStars(ViewHolderStars stars) {

        stars.starOne.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatWhiteLight));
        stars.starTwo.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatWhiteLight));
        stars.starThree.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatWhiteLight));
        stars.starFour.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatWhiteLight));
        stars.starFive.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatWhiteLight));
        stars.starSix.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatWhiteLight));

        stars.starOneBack.setBackgroundResource(R.drawable.view_style_lightgray_border);
        stars.starTwoBack.setBackgroundResource(R.drawable.view_style_lightgray_border);
        stars.starThreeBack.setBackgroundResource(R.drawable.view_style_lightgray_border);
        stars.starFourBack.setBackgroundResource(R.drawable.view_style_lightgray_border);
        stars.starFiveBack.setBackgroundResource(R.drawable.view_style_lightgray_border);
        stars.starSixBack.setBackgroundResource(R.drawable.view_style_lightgray_border);

    }
    /**
     * Resets first, so lowering a rating clears the stars above it; e.g. going from five to one
     * leaves only star one orange.
     */
    private void oneStar(ViewHolderStars stars,feedbackRecord feedback) {
        resetStars(stars);

        stars.starOne.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatOrangeLight));


        stars.starOneBack.setBackgroundResource(R.drawable.view_style_orange_border);

        // Fires for every rating, because every higher level runs this method first.
        mCallback.onStarClick(1,feedback);

    }
    /**
     * Builds on oneStar, so a two-star rating fires onStarClick(1) then onStarClick(2); the last
     * call carries the chosen value.
     */
    private void twoStar(ViewHolderStars stars,feedbackRecord feedback){
        oneStar(stars,feedback);

        stars.starTwo.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatOrangeLight));

        stars.starTwoBack.setBackgroundResource(R.drawable.view_style_orange_border);

        mCallback.onStarClick(2,feedback);
    }
    private void threeStar(ViewHolderStars stars,feedbackRecord feedback){
        twoStar(stars,feedback);

        stars.starThree.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatOrangeLight));

        stars.starThreeBack.setBackgroundResource(R.drawable.view_style_orange_border);

        mCallback.onStarClick(3,feedback);
    }
    private void fourStar(ViewHolderStars stars,feedbackRecord feedback){
        threeStar(stars,feedback);

        stars.starFour.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatOrangeLight));

        stars.starFourBack.setBackgroundResource(R.drawable.view_style_orange_border);

        mCallback.onStarClick(4,feedback);
    }
    private void fiveStar(ViewHolderStars stars,feedbackRecord feedback){
        fourStar(stars,feedback);

        stars.starFive.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatOrangeLight));

        stars.starFiveBack.setBackgroundResource(R.drawable.view_style_orange_border);

        mCallback.onStarClick(5,feedback);
    }
    /**
     * The top of the chain: it runs all five lower levels first, so choosing six fires onStarClick
     * six times, with 1 through 6 in order.
     */
    private void sixStar(ViewHolderStars stars, feedbackRecord feedback){
        fiveStar(stars,feedback);

        stars.starSix.setColorFilter(ContextCompat.getColor(mItemView.getContext(), R.color.flatOrangeLight));

        stars.starSixBack.setBackgroundResource(R.drawable.view_style_orange_border);

        mCallback.onStarClick(6,feedback);
    }

}
