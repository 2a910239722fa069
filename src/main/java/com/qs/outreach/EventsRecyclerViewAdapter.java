/*
 * Binds a list of events to RecyclerView cards. Each card shows the city name, a remote background
 * image loaded by Glide, a tour logo drawable found by name, and an upload marker while
 * connections are waiting to upload. Tapping a card puts a MainEventScreenFragment, given the
 * shared event day and that card's event as serializable arguments, into fragment_container and
 * adds the change to the back stack.
 */
package com.qs.outreach;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class EventsRecyclerViewAdapter extends RecyclerView.Adapter<EventsRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<String> mNames = new ArrayList<>();
    /**
     * Held by reference; the item count comes from this list, so a caller that changes it must
     * notify the adapter.
     */
    private List<EventsStruct> mEvents = new ArrayList<>();
    /**
     * The same event day is passed to the detail screen of every card.
     */
    private EventDayStruct mEventDay;
    private Context mContext;
    private Context context;
    FragmentManager manager;

    public EventsRecyclerViewAdapter(Context context, ArrayList<String> names, List<EventsStruct> events, EventDayStruct eventDay, FragmentManager m) {
        mNames = names;
        mEvents = events;
        mEventDay = eventDay;
        mContext = context;
        manager = m;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_event_stream_individual_event_cell, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: called.");
        EventsStruct e = mEvents.get(position);


        holder.name.setText(e.city);



        // The image name comes from cityImage, which EventsStruct derives from the city name with
        // an "_middle" suffix.
        Glide.with(mContext)
                .asBitmap()
                .load("https://cdn.example/images/backs_new/" + e.cityImage + ".jpg")
                .into(holder.cityImage);

        Resources resources = holder.itemView.getResources();
        // Resolves the drawable named by e.logo at runtime; getIdentifier returns 0 when no
        // drawable has that name.
        final int resourceId = resources.getIdentifier(e.logo, "drawable",
                holder.itemView.getContext().getPackageName());

        holder.logoBackground.setImageResource(resourceId);
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = new MainEventScreenFragment();
                Bundle args = new Bundle();
                args.putSerializable("eventDay", mEventDay);
                args.putSerializable("eventStruct", e);

                fragment.setArguments(args);

                FragmentTransaction trans = manager.beginTransaction();
                trans.replace(R.id.fragment_container, fragment, "MainEventScreen");
                // Adding to the back stack lets Back return from the detail screen to this list.
                trans.addToBackStack(null);

                /*
                 * Commit the transaction
                 */
                trans.commit();
            }
        });

        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // event left.
        if(e.connectionCountToUpload == 0){
            holder.uploadFlashLayout.setVisibility(View.GONE);
        } else {
            holder.uploadFlashLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mEvents.size();

    }

    /**
     * Looks up each cell's child views once per inflated cell, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        ImageView cityImage;
        ImageView logoBackground;
        RelativeLayout parentLayout;
        ConstraintLayout uploadFlashLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            cityImage = itemView.findViewById(R.id.city_background_image);
            logoBackground = itemView.findViewById(R.id.logo_background);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            uploadFlashLayout = itemView.findViewById(R.id.uploadFlashLayout);
        }
    }

}
