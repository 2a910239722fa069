/*
 * Binds a list of connections to card rows, one layout per row, and opens a connection's detail
 * screen when its card is tapped. The list and the current event id come in through the
 * constructor. UpdateDataList swaps the list reference, and row count and binding read whichever
 * list is held at that time. Each tap builds a MainConnectionScreenFragment from the event id and
 * the tapped connection's id, then swaps it into the shared fragment container through the manager
 * passed in.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ConnectionListRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    private List<ConnectionStruct> mConnections;
    View mItemView;
    /**
     * Event id passed unchanged to every detail screen opened from this list.
     */
    Integer mCurrentEventId;
    FragmentManager manager;

    public ConnectionListRecycleViewAdapter(Context context, List<ConnectionStruct> connections, Integer eventId, FragmentManager fManager) {
        mConnections = connections;
        mCurrentEventId = eventId;
        manager = fManager;
    }

    /**
     * Holds a row's views, looked up once when the row is inflated so that binding only sets
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView connectionFullNameLabel;
        TextView connectionsCardNumberLabel;
        TextView connectionTimedLabel;
        CardView connectionCardView;
        ImageView imageViewConnectionListStar;
        ImageView imageViewConnectionListThumb;
        ImageView imageViewConnectionListHandshake;
        ImageView imageViewConnectionListSeminar;
        ImageView synchLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            // The adapter-wide field is overwritten by each new holder, so it refers to the most
            // recently inflated row.
            mItemView = itemView;
            connectionFullNameLabel = (TextView) itemView.findViewById(R.id.connectionFullNameLabel);
            connectionsCardNumberLabel = (TextView) itemView.findViewById(R.id.connectionsCardNumberLabel);
            connectionTimedLabel = (TextView) itemView.findViewById(R.id.connectionTimedLabel);
            connectionCardView = (CardView) itemView.findViewById(R.id.connectionCardView);
            imageViewConnectionListStar = (ImageView) itemView.findViewById(R.id.imageViewConnectionListStar);
            imageViewConnectionListThumb = (ImageView) itemView.findViewById(R.id.imageViewConnectionListThumb);
            imageViewConnectionListHandshake = (ImageView) itemView.findViewById(R.id.imageViewConnectionListHandshake);
            imageViewConnectionListSeminar = (ImageView) itemView.findViewById(R.id.imageViewConnectionListSeminar);
            synchLabel = (ImageView) itemView.findViewById(R.id.synchLabel);

        }
    }



    @Override
    public int getItemCount() {
        return mConnections.size();
    }


    /**
     * Replaces the held list reference only; this method sends no change notification to the
     * RecyclerView.
     */
    public void UpdateDataList(List<ConnectionStruct> connections){
        mConnections = connections;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.connections_recycler_view, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows map one-to-one onto list positions, so position must be below getItemCount.
        final ConnectionStruct connection = mConnections.get(position);

        ViewHolder v = (ViewHolder) holder;
        v.connectionFullNameLabel.setText(connection.fullName);
        // The connection id doubles as the displayed card number, e.g. id 42 shows "42".
        v.connectionsCardNumberLabel.setText(String.valueOf(connection.id));
        v.connectionTimedLabel.setText(Utilities.dateTimeDifferenceString(connection.dateCreated));

        // Each call passes one field of the connection and the image view for it: rating,
        // highlight, stand, seminar and upload state.
        Utilities.returnThumbIcon(connection.rating, mItemView, v.imageViewConnectionListThumb);
        Utilities.returnHighlightIcon(connection.highlight, mItemView, v.imageViewConnectionListStar);
        Utilities.returnStandIcon(connection.stand, mItemView, v.imageViewConnectionListHandshake);
        Utilities.returnSeminarIcon(connection.seminar, mItemView, v.imageViewConnectionListSeminar);
        Utilities.returnSynchIcon(connection.isUploaded, mItemView, v.synchLabel);

        // The listener captures this row's connection through the final local, so a tap opens the
        // connection last bound to this card.
        v.connectionCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new MainConnectionScreenFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("eventID", mCurrentEventId);
                bundle.putInt("cardID", connection.id);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                // Replacing the container and adding to the back stack lets Back return to this
                // list; the tag "MainConnectionScreen" lets the screen be found with
                // findFragmentByTag.
                fragmentTransaction.replace(R.id.fragment_container, fragment, "MainConnectionScreen");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }



}
