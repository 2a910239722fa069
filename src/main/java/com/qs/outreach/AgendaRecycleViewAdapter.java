/*
 * Shows the flat list of JSON rows that AgendaFragment builds. A room row carries a "name", and
 * each timeslot row after it carries a title, subtitle, presenters and start and end times that
 * are already formatted. getItemViewType reads each row's "type" to pick a view type,
 * onCreateViewHolder inflates the header cell or the timeslot cell for that type, and
 * onBindViewHolder copies the row's strings into the cell. The list is held by reference, so each
 * bind shows whatever the list contains at that moment.
 */
package com.qs.outreach;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<JSONObject> mAgenda;

    // Data is passed into the constructor
    public AgendaRecycleViewAdapter(Context context, List<JSONObject> agenda) {
        this.mAgenda = agenda;
    }

    // Number of rows in the agenda
    @Override
    public int getItemCount() {
        return this.mAgenda.size();
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject row = this.mAgenda.get(position);
        try {

            // Room rows are type 0, timeslot rows are type 1
            String rowType = row.getString("type");
            Log.d("INTTYPE", rowType);
            // Only the exact string "room" gives 0, while "timeslot" or any other value gives 1.
            int type = 0;
            if (!"room".equals(rowType)) {
                type = 1;
            }

            Log.d("INTTYPE", String.valueOf(type));
            return type;
        } catch(JSONException e) {
            // A row without a "type" key falls back to the room header layout.
            return 0;
        }

    }


    // Inflates the cell layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agenda_header_cell, parent, false);
                return new ViewHolderHeader(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agenda_row_cell, parent, false);
                return new ViewHolderAgenda(view);
            }
            // getItemViewType returns only 0 or 1, so this branch is not reached through it.
            default:
                return null;
        }
    }

    // Binds the data to the view in each cell
    @Override
    public void onBindViewHolder(RecyclerView .ViewHolder holder, int position) {

        final JSONObject rowObject = this.mAgenda.get(position);

        Log.d("PLEASE", rowObject.toString());

        // Using the holder's own type keeps the cast below in step with the layout chosen in
        // onCreateViewHolder.
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case 0:
                ViewHolderHeader viewHolderHeader = (AgendaRecycleViewAdapter.ViewHolderHeader) holder;
                try {
                    viewHolderHeader.roomName.setText(rowObject.getString("name"));

                } catch (JSONException e) {
                }
                break;

            case 1:

                AgendaRecycleViewAdapter.ViewHolderAgenda viewHolderAgenda = (AgendaRecycleViewAdapter.ViewHolderAgenda) holder;

                try {

                    // getString throws on a missing key, which ends this block, so the setters
                    // after it are skipped and those views keep the text of the row the holder
                    // last showed.
                    viewHolderAgenda.agendaTitle.setText(rowObject.getString("title"));
                    viewHolderAgenda.agendaSubtitle.setText(rowObject.getString("subtitle"));
                    viewHolderAgenda.agendaPresenters.setText(rowObject.getString("presenters"));
                    viewHolderAgenda.agendaStartTime.setText(rowObject.getString("startTime"));
                    viewHolderAgenda.agendaEndTime.setText(rowObject.getString("endTime"));

                } catch (JSONException e) {
                }

                break;

        }

    }

    /**
     * Holds the five text views of one timeslot cell, looked up once at inflation so that binding
     * does no view search.
     */
    public class ViewHolderAgenda extends RecyclerView.ViewHolder {

        TextView agendaTitle;
        TextView agendaSubtitle;
        TextView agendaPresenters;
        TextView agendaStartTime;
        TextView agendaEndTime;

        public ViewHolderAgenda(View itemView) {
            super(itemView);
            agendaTitle = (TextView) itemView.findViewById(R.id.agendaTitle);
            agendaSubtitle = (TextView) itemView.findViewById(R.id.agendaSubtitle);
            agendaPresenters = (TextView) itemView.findViewById(R.id.agendaPresenters);
            agendaStartTime = (TextView) itemView.findViewById(R.id.agendaStartTime);
            agendaEndTime = (TextView) itemView.findViewById(R.id.agendaEndTime);

        }

    }



    public class ViewHolderHeader extends RecyclerView.ViewHolder {

        TextView roomName;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            roomName = (TextView) itemView.findViewById(R.id.agenda_room_name);
        }

    }

}
