/*
 * Shows the colleague picker list inside the MAColleagueTeamShare screen. Each refresh rebuilds
 * colleagueList from one of two sources: all cached colleagues minus the current user, sorted
 * through ChatDataManager, or the cached offline colleagues. The list is then wrapped in a fresh
 * TeamShareAdapter whose listener is the host activity. onResume loads the full list, filterList
 * narrows it through the adapter's filter, and onTeamUpdate switches to the offline list when a
 * matching update message arrives.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;
import unnamed.Colleague;
import unnamed.KeyedVector;

public class ColleagueTeamFragment extends Fragment {
    private TextView emptyText;

    private ListView listView;

    private MAColleagueTeamShare teamShareActivity;

    private KeyedVector<Colleague> colleagueList = new KeyedVector <>();

    protected static String TAG = "com.ms.engage.ui.hj";

    private SwipeRefreshLayout refreshLayout;

    private TeamShareAdapter adapter;

    private static ColleagueTeamFragment instance;

    /**
     * Hands out one shared fragment, created on the first call and returned by every later call.
     */
    public static ColleagueTeamFragment getInstance() {  if (instance == null) {   instance = new ColleagueTeamFragment(); } return instance; }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        colleagueList = new KeyedVector <>();
        // The host activity must be a MAColleagueTeamShare or this cast throws. The adapter uses
        // it as its listener, and onTeamUpdate reads its message text.
        teamShareActivity = (MAColleagueTeamShare)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = inflater.inflate(ResourceIds.colleague_team_fragment, viewGroup, false);
        listView = rootView.findViewById(ViewIds2.colleague_list);
        listView.setVisibility(View.VISIBLE);
        emptyText = rootView.findViewById(ViewIds2.empty_text);
        refreshLayout = rootView.findViewById(ViewIds2.swipe_refresh_layout);
        // The swipe refresh layout stays hidden. onTeamUpdate still stops its spinner when the
        // layout exists.
        refreshLayout.setVisibility(View.GONE);
        emptyText.setText(StringIds.no_colleagues_found);
        listView.setEmptyView(emptyText);

        // Inflate the layout for this fragment
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the full list, so a filtered or offline view shown before pausing is
        // replaced.
        this.refreshList(false);
    }

    private void reloadList() {
        this.refreshList(false);
    }

    private static KeyedVector<Colleague> loadDefaultColleagues() {
        KeyedVector<Colleague> source = ColleagueCache.excludeSelf(ColleagueCache.getInstance().allColleagues);
        ChatDataManager.sortColleagues(source);
        return source;
    }

    /**
     * listView and emptyText must already exist, so this runs only after onCreateView.
     * colleagueList is cleared and refilled in place, not replaced.
     */
    private void refreshList(boolean offlineOnly) {
        if (offlineOnly) {
            colleagueList.clear();
            colleagueList.addAll(ColleagueCache.offlineColleagues);
        } else {
            KeyedVector<Colleague> source = ColleagueCache.excludeSelf(ColleagueCache.getInstance().allColleagues);
            ChatDataManager.sortColleagues(source);
            colleagueList.clear();
            colleagueList.addAll(source);
        }
        // A new adapter is built on every refresh, so filter state held by the previous adapter is
        // dropped.
        adapter = new TeamShareAdapter(teamShareActivity,ResourceIds.team_share_list_item, 0, colleagueList);
        adapter.setListener(teamShareActivity);
        listView.setAdapter(adapter);
        // Visibility is also set by hand on top of setEmptyView: an empty list shows only
        // emptyText, and a non-empty one shows only the list.
        if (colleagueList.size() == 0) { emptyText.setVisibility(View.VISIBLE); listView.setVisibility(View.GONE); } else { emptyText.setVisibility(View.GONE); listView.setVisibility(View.VISIBLE); }
    }

    public final void onTeamUpdate(final Message message)
    {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // Only a message with what 1 and arg1 424 switches to the offline list, and its obj must
        // equal, ignoring case, the text in the host's message box. obj must be a String or the
        // cast throws.
        if((message.what == 1) &&
                (message.arg1 == 424) && message.obj != null &&
                ((String)message.obj)
                        .equalsIgnoreCase(teamShareActivity.messageEditText.getText().toString())) {refreshList(true);}
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public final void filterList(String query) {
        // Before the first refresh the adapter is null and every query is ignored. After that, an
        // empty query reloads the full list instead of filtering.
        if (adapter != null) {
            if (query.isEmpty()) {
                refreshList(false);
            }
            else
                adapter.getTeamFilter().filter(query);
        }
    }

    public final void refresh() {
        this.refreshList(false);
    }
}
