/*
 * Shows the groups tied to one card in a vertical list with dividers. onCreateView reads the card
 * id from the arguments, then wires the list, loads the groups for that card and hands them, with
 * the card id and fragment manager, to an AddGroupRecycleAdapter. The steps must run in that
 * order, because the adapter is set on the view that setupUI looks up.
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

import java.util.List;

public class ConnectionGroupsFragment extends Fragment {

    View rootView;
    RecyclerView addGroupRecycleView;
    List<GroupStruct> allGroups;
    AddGroupRecycleAdapter adapter;
    Context context;
    Integer cardId;

    public ConnectionGroupsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connection_groups, container, false);
        context = getContext();
        // Bundle.getInt returns 0 when the "cardId" key is absent, so a missing argument loads the
        // groups of card 0.
        cardId = getArguments().getInt("cardId");
        setupUI();
        getAllGroups();
        updateView();
        return rootView;
    }

    private void setupUI(){
        addGroupRecycleView = (RecyclerView) rootView.findViewById(R.id.addGroupRecycleView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        addGroupRecycleView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        addGroupRecycleView.setLayoutManager(mLayoutManager);

    }

    private void getAllGroups() {
        allGroups = GroupData.getAllGroupsByCardId(context, cardId);
    }

    private void  updateView(){
        // A new adapter is built on each onCreateView, so coming back to this screen from the back
        // stack reloads the groups.
        adapter = new AddGroupRecycleAdapter(getActivity(), allGroups, cardId, getFragmentManager());
        addGroupRecycleView.setAdapter(adapter);
    }


}
