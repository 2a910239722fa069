/*
 * Lists the event's document entries, one row each, with the entry's id as its label; tapping a
 * row asks the system to open the entry's value as a URL. The adapter reads the list through the
 * reference the fragment passes in, so the row count follows that list's size.
 */
package com.qs.outreach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class FragmentQSInformationCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FragmentQSInfoCell";

    FragmentManager manager;
    private Context mContext;

    List<onDayDocStruct> mDocs;

    View mItemView;


    /**
     * The context must be able to start activities, since openURLinBrowser uses it.
     */
    public FragmentQSInformationCellAdapter(Context context, List<onDayDocStruct> docs, FragmentManager fragmentManager)
    {
        mDocs = docs;
        manager = fragmentManager;
        mContext = context;
    }

    @Override
    public int getItemCount()
    {
        return mDocs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_qs_information_cell, parent, false);

        RecyclerView.ViewHolder viewHolder = new FragmentQSInformationCellAdapter.ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Each bind sets a new click listener that captures this row's entry, so a recycled row
        // opens the right document.
        final onDayDocStruct doc = mDocs.get(position);
        FragmentQSInformationCellAdapter.ViewHolder vh = (FragmentQSInformationCellAdapter.ViewHolder) holder;

        vh.fileTypeLabel.setText(doc.id);

        vh.mainConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openURLinBrowser(doc.value);
            }
        });


    }

    /**
     * Looks up the row's views once, when the row is created, so binding skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ConstraintLayout mainConstraintLayout;
        ConstraintLayout iconConstraintView;

        TextView fileTypeLabel;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mItemView = itemView;

            fileTypeLabel = itemView.findViewById(R.id.fileTypeLabel);
            iconConstraintView = itemView.findViewById(R.id.iconConstraintView);
            mainConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout);

        }
    }

    /**
     * Uri.parse does no checking. The intent goes to whichever app handles ACTION_VIEW for the
     * parsed URI, started from the context given to the constructor.
     */
    public void openURLinBrowser(String url){
        Log.d(TAG, url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(i);
    }

}
