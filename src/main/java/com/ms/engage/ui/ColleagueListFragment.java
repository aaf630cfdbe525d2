/*
 * Fragment that lists the linked colleagues of the colleague shown by its host
 * ColleagueProfileView, switching between a progress bar and the list. onCreateView wires the
 * EmptyRecyclerView and its empty view and starts with the spinner showing. Each onResume and each
 * refresh call runs updateList, which reads the host's current colleague again. The host activity
 * must be a ColleagueProfileView, because getProfileView casts getActivity to it.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.recycler.DividerItemDecoration;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.util.Vector;

import unnamed.Colleague;

public final class ColleagueListFragment extends Fragment {

	private EmptyRecyclerView recyclerView;
	private ProgressBar progressBar;
	private ColleagueProfileView profileView;
	private ColleagueListAdapter adapter;
	private Colleague group = null;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final LinearLayout view = (LinearLayout) inflater.inflate(ResourceIds.colleagueListFragment, container, false);
        recyclerView = (EmptyRecyclerView) view.findViewById(ViewIds2.colleagueList);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        View emptyView = view.findViewById(ViewIds2.colleagueEmptyView);
        recyclerView.setEmptyView(emptyView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        progressBar = (ProgressBar) view.findViewById(ViewIds2.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        this.profileView = getProfileView();
        group = profileView.colleague;
		return view;
	}


	@Override
	public final void onResume() {
		super.onResume();
		updateList();
	}


	private void updateList() {
        group = getProfileView().colleague;
        // A colleague with null links gets an empty Vector, so the adapter's addAll receives a
        // list and an empty list is shown instead of the spinner.
        if(group!= null && group.links == null) {
            group.links = new Vector<>();
        }
        // Shows the list once the colleague and both views exist. The first call creates and
        // attaches the adapter; later calls give it the new colleague and redraw all rows.
        if((group != null) & (recyclerView != null & progressBar != null)) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if(adapter == null) {
                // The host is passed both as the activity and as the context used for inflation
                // and placeholders.
                adapter = new ColleagueListAdapter(getProfileView(), getProfileView(), ResourceIds.colleagueListItem, group);
				recyclerView.setAdapter(adapter);
            } else {
                adapter.setData(group);
                adapter.notifyDataSetChanged();
            }
        } else if((recyclerView != null) & (progressBar != null)) {
            if(group != null) {
                // For rank above 1, both views are hidden and a fresh adapter over an empty list
                // is attached, without replacing the stored adapter field.
                if(group.rank > 1) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    group.links = new Vector<>();
					ColleagueListAdapter adapter = new ColleagueListAdapter(getProfileView(), getProfileView(), ResourceIds.colleagueListItem, group);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
	}

	/**
	 * Caches the host on first use. The cast throws ClassCastException under any other activity,
	 * and getActivity returns null while the fragment is detached.
	 */
	private ColleagueProfileView getProfileView() {
        if(profileView == null) {
            profileView = (ColleagueProfileView) getActivity();
        }
        return profileView;
	}

	/**
	 * Public entry that lets the host redraw after its colleague data changes; it does the same
	 * work as onResume.
	 */
	public final void refresh() {
        updateList();
    }
}
