/*
 * Feeds a RecyclerView from a list that mixes time header rows with interview slot rows; isTimeRow
 * picks view type 0 (header) or 1 (slot). Header rows show the slot's start and end strings. Slot
 * rows are drawn as cancelled, booked, blocked or available. Only booked slots get a click
 * handler, which swaps the interviewee details fragment into fragment_container. The list is kept
 * by reference, so its current size and items are read on every call.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class InterviewRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = "InterviewRecycleAdapter";
    private List<InterviewStruct> mInterviews;
    Integer mCurrentEventId;
    Context mContext;
    /**
     * Overwritten by each holder constructor with its root view; it is used only to get a Context
     * for colour lookups.
     */
    View mItemView;
    /**
     * Used to run the transaction that opens a booked slot's details.
     */
    FragmentManager manager;

    public InterviewRecycleAdapter(Context mContext, List<InterviewStruct> interviews, Integer currentEventId, FragmentManager manager) {
        this.mInterviews = interviews;
        this.mCurrentEventId = currentEventId;
        this.mContext = mContext;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        return mInterviews.size();
    }

    /**
     * Header rows map to type 0 and slot rows to type 1, matching the two cases in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (!mInterviews.get(position).isTimeRow) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // getItemViewType only returns 0 or 1, so the default case is not reached.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_interviews_time_cell, parent, false);
                viewHolder = new ViewHolderHeader(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_interviews_interview_cell, parent, false);
                viewHolder = new ViewHolderInterview(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final InterviewStruct interview = mInterviews.get(position);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
                SimpleDateFormat sdf = new SimpleDateFormat("h.mma");
                // The header text joins the slot's precomputed start and end strings with " - ".
                String startTime = interview.startTimeString;
                String endTime = interview.endTimeString;
                viewHolderHeader.startTime.setText(startTime + " - " + endTime);
                break;
            case 1:
                ViewHolderInterview viewHolderInterview = (ViewHolderInterview) holder;
                // Reset before the branches below because holders are recycled; only a booked slot
                // met at the table shows the handshake again, and only a booked slot opens the
                // details or shows text under the name.
                viewHolderInterview.handshakeImage.setVisibility(View.INVISIBLE);
                viewHolderInterview.interviewLayout.setOnClickListener(null);
                viewHolderInterview.dateBookedLabel.setText("");
                // Cancelled is checked first, so a slot that is both cancelled and booked is drawn
                // greyed, with no carat, no handshake and no click.
                if (interview.isCancelled) {
                    // The "dd MMMM yyyy" pattern gives a two-digit day, the full month name and a
                    // four-digit year.
                    String dateString = new SimpleDateFormat("dd MMMM yyyy").format(interview.datebooked);
                    viewHolderInterview.intervieweeLabel.setText(interview.interviewee + " [ CANCELLED ]");
                    viewHolderInterview.dateBookedLabel.setText("booked: " + dateString);
                    viewHolderInterview.intervieweeLabel.setTextColor(ContextCompat.getColor(mItemView.getContext(), R.color.flatWhiteDark));
                    viewHolderInterview.sideDivider.setBackgroundColor(ContextCompat.getColor(mItemView.getContext(), R.color.flatWhiteDark));
                    viewHolderInterview.carat.setVisibility(View.INVISIBLE);
                    viewHolderInterview.handshakeImage.setVisibility(View.INVISIBLE);
                } else if (interview.isBooked) {
                    String dateString = new SimpleDateFormat("dd MMMM yyyy").format(interview.datebooked);
                    viewHolderInterview.intervieweeLabel.setText(interview.interviewee);
                    viewHolderInterview.dateBookedLabel.setText("booked: " + dateString);
                    viewHolderInterview.intervieweeLabel.setTextColor(ContextCompat.getColor(mItemView.getContext(), R.color.flatBlackLight));
                    viewHolderInterview.sideDivider.setBackgroundColor(ContextCompat.getColor(mItemView.getContext(), R.color.flatSkyBlue));
                    viewHolderInterview.carat.setVisibility(View.VISIBLE);
                    // The handshake appears only when the booked slot was also met at the table;
                    // otherwise it stays hidden from the reset above.
                    if (interview.metAtTable) {
                        viewHolderInterview.handshakeImage.setVisibility(View.VISIBLE);
                    }
                    // Bound per row, so each click opens the details for that row's own interview
                    // object.
                    viewHolderInterview.interviewLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            Fragment fragment = new FragmentIntervieweeDetails();
                            Bundle b = new Bundle();
                            // The details screen receives the event id under "eventID" and the
                            // whole interview as a Serializable.
                            b.putInt("eventID", mCurrentEventId);
                            b.putSerializable("interview", interview);
                            fragment.setArguments(b);
                            FragmentTransaction fragmentTransaction = manager.beginTransaction();
                            // Replaces whatever is in fragment_container. Because the transaction
                            // is added to the back stack, pressing back returns to this list.
                            fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                } else {
                    // A slot that is neither cancelled nor booked has no carat, and isBlocked
                    // decides between the red "UNAVAILABLE" and green "AVAILABLE" states.
                    viewHolderInterview.carat.setVisibility(View.INVISIBLE);
                    if (interview.isBlocked) {
                        viewHolderInterview.intervieweeLabel.setText("UNAVAILABLE");
                        viewHolderInterview.dateBookedLabel.setText("Rep unavailable at this time or slot reserved for separate program type");
                        viewHolderInterview.sideDivider.setBackgroundColor(ContextCompat.getColor(mItemView.getContext(), R.color.flatRedDark));
                        // Text and divider colours are set in every branch, so a recycled row
                        // never keeps the previous row's colours.
                        viewHolderInterview.intervieweeLabel.setTextColor(ContextCompat.getColor(mItemView.getContext(), R.color.flatRedDark));
                    } else {
                        viewHolderInterview.intervieweeLabel.setText("AVAILABLE");
                        viewHolderInterview.intervieweeLabel.setTextColor(ContextCompat.getColor(mItemView.getContext(), R.color.flatGreenDark));
                        viewHolderInterview.sideDivider.setBackgroundColor(ContextCompat.getColor(mItemView.getContext(), R.color.flatGreenDark));
                    }
                }
                break;
        }
    }

    /**
     * Caches a slot row's views once, so binding only sets text, colours, visibility and the click
     * handler.
     */
    public class ViewHolderInterview extends RecyclerView.ViewHolder {
        TextView intervieweeLabel;
        TextView dateBookedLabel;
        View sideDivider;
        ImageView carat;
        ImageView handshakeImage;
        ConstraintLayout interviewLayout;

        public ViewHolderInterview(View view) {
            super(view);
            mItemView = view;
            intervieweeLabel = (TextView) view.findViewById(R.id.intervieweeLabel);
            dateBookedLabel = (TextView) view.findViewById(R.id.dateBookedLabel);
            sideDivider = view.findViewById(R.id.sideDivider);
            carat = (ImageView) view.findViewById(R.id.carat);
            handshakeImage = (ImageView) view.findViewById(R.id.handshakeImage);
            interviewLayout = (ConstraintLayout) view.findViewById(R.id.interviewLayout);
        }
    }

    /**
     * Header rows show their time range in the view with the fileTypeLabel id.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView startTime;

        public ViewHolderHeader(View view) {
            super(view);
            mItemView = view;
            startTime = (TextView) view.findViewById(R.id.fileTypeLabel);
        }
    }
}
