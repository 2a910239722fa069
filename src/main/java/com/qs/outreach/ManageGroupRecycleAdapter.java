/*
 * Lists saved groups as rows showing each group's name and connection count, with a delete button
 * on every row. Rows are inflated from manage_groups_listing_cell and bound from the shared group
 * list. A tap on delete either removes the group at once or, when it still has connections, first
 * asks through a confirm dialog. Removal goes through removeItem, which deletes the group from
 * storage, drops it from the list and tells the RecyclerView which row left.
 */
package com.qs.outreach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class ManageGroupRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ManageGroupRecycleAdapt";

    /**
     * Holds the caller's list itself rather than a copy, so a removal here also shows in the list
     * the caller passed in.
     */
    List<GroupStruct> mGroups;
    /**
     * Set by every ViewHolder constructor to the row it inflated, so it holds the most recent row;
     * only its Context is used, for the dialog and for storage access.
     */
    View mItemView;
    FragmentManager manager;

    public ManageGroupRecycleAdapter(Context context, List<GroupStruct> events, FragmentManager manager) {
        mGroups = events;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manage_groups_listing_cell, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final GroupStruct group = mGroups.get(position);
        final ViewHolder holder = (ViewHolder)viewHolder;

        holder.groupNameLabel.setText(group.groupName);
        // A group with count 3 shows "3 connections on group".
        holder.connectionCountLabel.setText(group.count + " connections on group");

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the row's index at the tap; a row already going out has none.
                final int position_final = holder.getAdapterPosition();
                if (position_final == RecyclerView.NO_POSITION) return;
                // Groups with no connections are removed without asking.
                if (group.count > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mItemView.getContext());
                    builder.setTitle("Please confirm");
                    builder.setMessage("Deleting this group will also remove connections from it. "
                            + "Do you wish to continue?");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing here because we override this button later to change the close behaviour.
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // The positive button's listener is replaced after show() because AlertDialog
                    // only hands out its buttons once shown; the new listener cancels the dialog
                    // and then removes the group, while "No" only cancels.
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // position_final is the index read when the delete icon was tapped,
                            // not when Yes is pressed.
                            removeItem(position_final, group.id);
                        }
                    });
                } else {
                    removeItem(position_final, group.id);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameLabel;
        TextView connectionCountLabel;
        ImageButton deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);

            mItemView = itemView;
            groupNameLabel = (TextView)itemView.findViewById(R.id.groupNameLabel);
            connectionCountLabel = (TextView)itemView.findViewById(R.id.connectionCountLabel);
            deleteButton = (ImageButton)itemView.findViewById(R.id.deleteButton);
        }
    }

    /**
     * position must be a valid index into mGroups, and groupId picks the stored group to delete;
     * with groups A, B, C and position 1, B is deleted from storage, the list becomes A, C, and
     * C's row moves up to index 1.
     */
    public void removeItem(int position, String groupId) {
        GroupData.deleteMainGroup(mItemView.getContext(), groupId);
        mGroups.remove(position);

        notifyItemRemoved(position);
        // Rebinds from the removed index on.
        notifyItemRangeChanged(position, getItemCount());
    }
}
