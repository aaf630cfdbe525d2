/*
 * Shows a searchable list of team conversations, with empty text and a loading indicator. On
 * resume it either builds the list from ConversationCache2 at once or shows progress and asks
 * RequestUtility for teams and colleagues. handleMessage hides the progress and reloads the list
 * depending on message codes. loadItems is the path that refills items and installs a fresh
 * adapter, and filterItems narrows that adapter by a query.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Objects;

import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.KeyedVector;
import unnamed.NameComparator;
import unnamed.PageItem;

public class TeamListFragment extends Fragment {
    protected static String TAG = "com.ms.engage.ui.azc";
	private static TeamListFragment instance = null;
    private LinearLayout progressLayout;
    private EmptyRecyclerView recyclerview;
    private KeyedVector<PageItem>items= new KeyedVector<PageItem>();
    private ContactRecyclerAdapter adapter;
    private WeakReference<TeamListFragment> selfRef;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
	private MAColleagueTeamShare activity;

    public static TeamListFragment getInstance() {
        if (instance == null) {
            instance = new TeamListFragment();
        }
        return instance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        selfRef = new WeakReference<>(this);
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to an MAColleagueTeamShare host; any other host throws
        // ClassCastException here.
        activity=(MAColleagueTeamShare) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.team_list_fragment, container, false);
        recyclerview = view.findViewById(ViewIds2.team_recycler_view);
        recyclerview.setVisibility(View.VISIBLE);
        progressLayout = view.findViewById(ViewIds2.progress_layout);
        emptyText=view.findViewById(ViewIds2.empty_text);
        swipeRefresh = view.findViewById(ViewIds2.swipe_refresh_layout);

        swipeRefresh.setVisibility(View.VISIBLE);
        // Pull-to-refresh is styled but disabled, so reloading happens through onResume, refresh
        // or handleMessage instead.
        swipeRefresh.setEnabled(false);
        UiUtils.setupSwipeRefresh(swipeRefresh, getActivity());

        UiUtils.setupRecyclerList(recyclerview, ViewIds2.empty_text, selfRef.get().getActivity(), null);
        swipeRefresh.setEnabled(false);
        emptyText.setText(StringIds.empty_team_list);
        recyclerview.setEmptyView(emptyText);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // indexY 1 or 2 lets the list be built from the cache immediately; any other value shows
        // the progress layout and requests teams and colleagues.
        if(ChatDataManager.indexY==1||ChatDataManager.indexY==2)
            loadItems(false,false);
        else
        {
            progressLayout.setVisibility(View.VISIBLE);
            RequestUtility.fetchTeamsColleagues(activity, ChatDataManager.engageComm, 0);
        }
    }


    private void checkTeamState()
    {
        if(ChatDataManager.indexY==1||ChatDataManager.indexY==2)
            loadItems(false,false);
        else
        {
            progressLayout.setVisibility(View.VISIBLE);
            RequestUtility.fetchTeamsColleagues(activity, ChatDataManager.engageComm, 0);
        }
    }

    private void loadItems(boolean isActive, boolean isPendingMsgExist)
    {
        // The source is picked in this order: pending messages if isPendingMsgExist, else active
        // conversations if isActive and the app type is not 6, else all conversations. For
        // example, loadItems(true,false) under app type 6 still reads
        // ConversationCache2.conversations.
        items.clear();
        if (isPendingMsgExist) {
            KeyedVector<PageItem> m = ConversationCache2.pendingOthers;
            items.addAll(m);
        } else {
            if (EngageApp.loadAppType() != 6 && isActive) {
                KeyedVector<PageItem> m = ConversationCache2.activeConversations;
                try {
                    // The shared cache list is sorted in place before it is copied. A failed sort,
                    // including the exception requireNonNull throws for a null cache instance, is
                    // logged and the unsorted list is used anyway.
                    Collections.sort(m, new NameComparator(Objects.requireNonNull(ConversationCache2.getInstance())));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                items.addAll(m);

            } else {
                KeyedVector<PageItem> m = ConversationCache2.conversations;
                try {
                    Collections.sort(m, new NameComparator(Objects.requireNonNull(ConversationCache2.getInstance())));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                items.addAll(m);

            }
        }
        // Archived entries are dropped after the source is chosen, and the result becomes the
        // items list that filterItems later hands back to the adapter.
        items=ConversationCache2.filterUnarchived(items);
        // A new adapter is built on every load, so any filter applied to the previous adapter is
        // gone.
        adapter = new ContactRecyclerAdapter(activity, ResourceIds.contact_list_item, items, 0);
        adapter.setCallback(activity);
        recyclerview.setAdapter(adapter);
    }

    public final void handleMessage(Message msg) {
       // Only what 1 is handled, and it always hides progress. arg1 256 with arg2 4 toasts
       // non-blank obj text and loads active conversations; arg1 256 with arg2 3 loads all
       // conversations; arg1 423 loads pending messages only when obj equals the activity's
       // message text, ignoring case.
       if(msg.what==1)
       {
           progressLayout.setVisibility(View.GONE);
           if(msg.arg1==256){
               if(msg.arg2==4){
                   final String CALL_BACK=(String)msg.obj;
                   if(CALL_BACK!=null&&CALL_BACK.trim().length()>0){
                       Utility.showToast(activity,CALL_BACK, 1);

                       loadItems(true,false);
                   }
               }else if(msg.arg2==3){
                   loadItems(false,false);
               }
           }else if(msg.arg1==423){
               final String OFID=(String)msg.obj;
               if(OFID!=null&&OFID.equalsIgnoreCase(activity.messageEditText.getText().toString())) {
                   loadItems(false,true);
               }
           }
       }
    }

	private void setupAdapter()
	{
		adapter = new ContactRecyclerAdapter(activity, ResourceIds.contact_list_item, items, 0);
		adapter.setCallback(activity);
		recyclerview.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
	}

	public final void filterItems(String query)
	{
		// Nothing happens until loadItems has created an adapter. An empty query reloads the full
		// list instead of filtering.
		if(query==null||adapter==null) return;
		if(query.isEmpty())
		{
			loadItems(false,false);
			return;
		}
		// The adapter is reset to the full items first, so each query filters from scratch instead
		// of narrowing the previous result.
		adapter.replaceItems(items);
		adapter.getContactFilter().filter(query.trim());
	}

	public final void refresh()
	{
		loadItems(false,false);
	}
}
