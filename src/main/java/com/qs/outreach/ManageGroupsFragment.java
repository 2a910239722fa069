/*
 * Shows the group management screen: a text field and add button for new group names above a list
 * of the existing groups. On creation it loads every group from GroupData, sets up a vertical list
 * with dividers, and attaches a new ManageGroupRecycleAdapter over that list. After each
 * successful save the list is loaded again and a fresh adapter replaces the old one, so the rows
 * match storage.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ManageGroupsFragment extends Fragment {
    private static final String TAG = "ManageGroupsFragment";

    View rootView;
    Context context;
    TextView groupNameText;
    Button addButton;
    RecyclerView groupRecycleView;
    ManageGroupRecycleAdapter adapter;
    List<GroupStruct> allGroups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manage_groups, container, false);
        context = getContext();

        // Order matters: updateView needs allGroups from getAllGroups and groupRecycleView from
        // setupUI.
        getAllGroups();
        setupUI();
        updateView();

        addGroupName();

        return rootView;
    }

    private void addGroupName() {
        groupNameText = (TextView)rootView.findViewById(R.id.groupNameText);

        addButton = (Button)rootView.findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text does nothing; any non-empty text, including spaces only, is passed to
                // saveGroupName.
                if (groupNameText.getText().toString().length() > 0) {
                    boolean saved = GroupData.saveGroupName(context, groupNameText.getText().toString());

                    // A false result from saveGroupName is reported as a duplicate name, and the
                    // text is left in the field so it can be edited.
                    if (saved) {
                        groupNameText.setText("");
                        getAllGroups();
                        updateView();
                        Toast.makeText(getContext(), "The group has been saved.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "You entered a duplicate group name.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void setupUI() {
        groupRecycleView = (RecyclerView)rootView.findViewById(R.id.groupRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false);
        groupRecycleView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL));
        groupRecycleView.setLayoutManager(linearLayoutManager);
    }

    private void getAllGroups() {
        allGroups = GroupData.getAllGroups(context);
    }

    private void updateView() {
        // A new adapter is attached each time instead of a change notice, so every row rebinds
        // from the freshly loaded list.
        adapter = new ManageGroupRecycleAdapter(getActivity(), allGroups, getFragmentManager());
        groupRecycleView.setAdapter(adapter);
    }
}
