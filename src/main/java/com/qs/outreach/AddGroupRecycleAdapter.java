/*
 * Lists connection groups as rows holding a name and an on/off switch, and writes each switch
 * change back through GroupData for the card id given at construction. A row's switch starts on
 * when its group's count is above zero. Flipping the switch calls
 * GroupData.updateConnectionGroupStatus with the card id, that row's group and the new state. The
 * list is stored by reference, so later changes to it show only after the owner notifies the
 * adapter.
 */
package com.qs.outreach;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

public class AddGroupRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<GroupStruct> mGroups;
    Integer mCardId;
    private static final String TAG = "AddGroupRecycleAdapter";
    /**
     * Every ViewHolder created overwrites this, so it holds the most recently inflated cell; the
     * switch listener only reads a Context from it.
     */
    View mItemView;
    FragmentManager manager;

    // Data is passed into the constructor
    public AddGroupRecycleAdapter(Context context, List<GroupStruct> groups, Integer card_id, FragmentManager fm) {
        this.mGroups = groups;
        this.mCardId = card_id;
        this.manager = fm;
    }

    // Number of groups in the list
    @Override
    public int getItemCount() {
        return this.mGroups.size();
    }

    // Inflates the cell layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.connection_group_cell, parent, false);
        return new AddGroupRecycleAdapter.ViewHolder(view);
    }


    // Binds the data to the view in each cell
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AddGroupRecycleAdapter.ViewHolder viewHolder = (AddGroupRecycleAdapter.ViewHolder) holder;

        // Declared final so the listener below captures this position's group; a reused holder
        // gets a new listener carrying its new group on each bind.
        final GroupStruct group = mGroups.get(position);

        viewHolder.groupNameLabel.setText(group.groupName);
        // The previous row's listener is dropped first, so setting the state changes no group.
        viewHolder.groupSwitch.setOnCheckedChangeListener(null);
        // A count of 3 shows on, while a count of 0 or any negative count shows off.
        viewHolder.groupSwitch.setChecked(group.count > 0);

        viewHolder.groupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GroupData.updateConnectionGroupStatus(mItemView.getContext(), mCardId, group , isChecked);
            }
        });



    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Switch groupSwitch;
        TextView groupNameLabel;

        public ViewHolder(View itemView) {

            super(itemView);

            mItemView = itemView;

            groupNameLabel = (TextView) itemView.findViewById(R.id.groupNameLabel);
            groupSwitch = (Switch) itemView.findViewById(R.id.groupSwitch);

        }

    }

}
