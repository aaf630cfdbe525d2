/*
 * Shows the watched feeds under one pinned tab, chosen by a position saved in shared preferences.
 * The position maps to a filter code through Utility.getTypeCode. Each of the five tab positions
 * has its own inherited "loaded" flag, which marks whether the network has answered for that tab.
 * Requests are sent through RequestUtility or TransactionQManager, and requestPending keeps only
 * one in flight. onCacheModified clears that flag, marks the tab loaded and messages the activity.
 * updateFeedList then reloads the tab's feeds from FeedManager and shows either the list, an empty
 * message or a loading view.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.MessageItem;
import unnamed.Response2;
import unnamed.TransactionQManager;

public class WatchedFeedFragment extends FeedFragment
{

	private static final String TAG36 = "bbj";
	/**
	 * 0 to 4 select a tab with its own loaded flag; any other value has no flag of its own.
	 */
	protected int pinnedPos;
	protected String markedFilter = "";
	/**
	 * Set when a fetch is queued. Cleared in onCacheModified, reloadFeeds and refreshFeeds, so at
	 * most one fetch is queued at a time.
	 */
	private boolean requestPending = false;
	private SharedPreferences prefs;
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The super call's return value is dropped; the method returns rootView instead.
		super.onCreateView(inflater, container, savedInstanceState);
		listItems = new ArrayList<String>();
		prefs = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        pinnedPos = prefs.getInt("PINNED_SELECTED_POS", 0);
		markedFilter = Utility.getTypeCode(pinnedPos);
		// The selected tab's loaded flag is cleared, so updateFeedList shows loading until a
		// network answer arrives.
		if(pinnedPos == 0)
		{
			loadingFlag =false;
		}else if(pinnedPos == 1)
		{
			unreadWatchedLoaded = false;
		}else if(pinnedPos == 2)
		{
			importantWatchedLoaded = false;
		}else if(pinnedPos == 3)
		{
			followedWatchedLoaded = false;
		}else if(pinnedPos == 4)
		{
			readWatchedLoaded = false;
		}
		return rootView;
	}
	
	@Override
	public final void initFeed()
	{
		super.initFeed();
		activity.refresh();
		new StringBuilder("FeedsCache.primaryFeedsList ").append(FeedManager.typeOneFeeds);
		// The fetch is queued before the list is drawn, so the first updateFeedList sees the tab
		// as still loading.
		loadMoreFeeds();
		updateFeedList(false);
	}
	
	// Loading state of the selected pinned tab; positions outside 0..4 use the first tab's flag
	private boolean stopRefresh()
	{
		// Holds loadingFlag unless pinnedPos is 1 to 4.
		boolean stop = loadingFlag;
		if(pinnedPos == 0)
		{
			stop = loadingFlag;
		}else if(pinnedPos == 1)
		{
			stop = unreadWatchedLoaded;
		}else if(pinnedPos == 2)
		{
			stop = importantWatchedLoaded;
		}else if(pinnedPos == 3)
		{
			stop = followedWatchedLoaded;
		}else if(pinnedPos == 4)
		{
			stop = readWatchedLoaded;
		}
		return stop;
	}
	
	private void resetState()
	{
		if(pinnedPos == 0)
		{
			loadingFlag = false ;
		}else if(pinnedPos == 1)
		{
			unreadWatchedLoaded = false;
		}else if(pinnedPos == 2)
		{
			importantWatchedLoaded = false;
		}else if(pinnedPos == 3)
		{
			followedWatchedLoaded = false;
		}else if(pinnedPos == 4)
		{
			readWatchedLoaded = false;
		}
	}
	
	private void loadMoreFeeds()
	{
		// Always asks for the first page, with an empty date cursor. The filter is recomputed in
		// case pinnedPos changed.
		if(!requestPending)
		{
			markedFilter = Utility.getTypeCode(pinnedPos);
			getActivity();
			RequestUtility.fetchWatchedFeeds(activity, 0, markedFilter,"");
			requestPending = true;
		}
	}
	
	@Override
	protected final void requestFeeds(int startIndex, String endDate) {
		if(!requestPending)
		{
			markedFilter = Utility.getTypeCode(pinnedPos);
			String queuedTime;
			// Later pages are keyed by the feed just before the start index. For example,
			// startIndex 20 sends feeds.get(19).parentId.
			if (startIndex == 0)
	            queuedTime = "";
	        else
	            queuedTime = this.feeds.get(startIndex - 1).parentId;
			getActivity();
			RequestUtility.fetchWatchedFeeds(activity, startIndex, markedFilter, queuedTime);
			requestPending = true;
		}
	}
	
	@Override
    protected final void updateFeedList(boolean fromCache)
    {
        // Stops once the fragment reference is gone.
        if(null == this.selfRef || null == this.selfRef.get())
        {
            return;
        }

        new StringBuilder("I am in ").append(selfRef.get().getClass());
        // Refreshes feeds from FeedManager for the current filter before choosing which view to
        // show.
        loadFeeds(0);
        // Once the tab has loaded, it shows either the list or the empty message. Before that, an
        // empty list shows the loading view and a non-empty list shows the cached rows.
        if(stopRefresh())
        {
            if (null != feeds && !feeds.isEmpty())
            {
                if (rootView.findViewById(ViewIds2.emptyLayout).getVisibility() == View.VISIBLE)
                {
                    rootView.findViewById(ViewIds2.emptyLayout).setVisibility(View.GONE);
                }
                super.updateFeedList(false);
                recyclerView.setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds2.loadingLayout).setVisibility(View.GONE);
            } else
            {
            	rootView.findViewById(ViewIds2.emptyLayout).setVisibility(View.VISIBLE);
            	rootView.findViewById(ViewIds2.emptyText).setVisibility(View.VISIBLE);
            	// fromCache is true when refreshFeeds finds no network. Only then is a retry
            	// button shown, with this fragment as its listener.
            	if (fromCache)
                {
                	((TextView)rootView.findViewById(ViewIds2.emptyText)).setText(StringIds.noFeedsMessage);
                    rootView.findViewById(ViewIds2.retryButton).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds2.retryButton).setOnClickListener(selfRef.get());
                } else
                {
                	((TextView)rootView.findViewById(ViewIds2.emptyText)).setText(StringIds.noFeedsMessage);
                    rootView.findViewById(ViewIds2.offlineText).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds2.retryButton).setVisibility(View.GONE);
                }
                // the list drops the rows of the category shown before
                super.updateFeedList(false);
                rootView.findViewById(ViewIds2.loadingLayout).setVisibility(View.GONE);
            }
        }
        else if(null == feeds || feeds.isEmpty())
        {
            if(rootView.findViewById(ViewIds2.emptyLayout).getVisibility() == View.VISIBLE)
            {
                rootView.findViewById(ViewIds2.emptyLayout).setVisibility(View.GONE);
            }
            rootView.findViewById(ViewIds2.loadingLayout).setVisibility(View.VISIBLE);
        } else
        {
            if(rootView.findViewById(ViewIds2.emptyLayout).getVisibility() == View.VISIBLE)
            {
                rootView.findViewById(ViewIds2.emptyLayout).setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            super.updateFeedList(false);
            rootView.findViewById(ViewIds2.loadingLayout).setVisibility(View.GONE);
        }
    
	}
	
	@Override
    public void onDestroy()
    {
        new StringBuilder("onDestroy() - begin").append(this);
        super.onDestroy();
    }

    @Override
	protected final void refreshIfNeeded()
	{
		if (swipeRefresh != null) 
		{
			// The refresh spinner turns while the selected tab has not loaded.
			if(!stopRefresh())
            swipeRefresh.setRefreshing(true);
			else
            swipeRefresh.setRefreshing(false);
        } 
	}
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	 new StringBuilder("onResume: ").append(this.getUserVisibleHint());
    	// Only a fragment visible to the user reacts. It refreshes when PushService is running and
    	// needsRefresh is false, and clears needsRefresh either way.
    	if(this.getUserVisibleHint())
    	{
	        if(PushService.running && !needsRefresh)
	        {
	            refreshFeeds();
	        }
	        needsRefresh = false;
    	}
    }
    
    
    
    @Override
	protected final void requestMoreFeeds(boolean refresh) {
        // A forced refresh goes through even with a request pending.
        if(requestPending && !refresh)
        {
            return;
        }
        int pinnedListSize = FeedManager.pinnedFeeds.size();

        final String idxUrl=PrefKeys.BASE_URL + "feeds/watched.json?all_comments=N&exclude_dm=true";
        markedFilter = Utility.getTypeCode(pinnedPos);
        String url = idxUrl;
        if(null != markedFilter)
        {
            url += "&marked_as=" + markedFilter;
            // The page count sent is the size of the filter's list, or of all pinned feeds when
            // the filter is null. For example, 12 feeds under the filter send "12".
            pinnedListSize = tabFilterCount(markedFilter).size();
        }
        final String pages = String.valueOf(pinnedListSize);
        final String holderType = "2";
        final String count = "";
        // Appends the ids in cdSet joined by commas, such as "&conversation_ids=5,9", only when
        // the set is not empty.
        url += (ChatDataManager.cdSet.isEmpty() ? "" : "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray()));
        final String[] values = {Engage.appId, "0", pages, holderType, count, "Y"};
        // The activity handler is messaged before the request is queued.
        final Message obtainMessage = activity.handler.obtainMessage(2, -130, -130);
        activity.handler.sendMessage(obtainMessage);
        HttpRequest httpRequest=new HttpRequest(1, "GET", url, Utility.getSessionCookie(), 47,
                values, ChatDataManager.engageComm, activity, markedFilter, 1);
        
        TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
        requestPending = true;
    
	}
	
	@Override
    public final Response2 onCacheModified(HttpRequest2 req)
    {
    	// requestPending is cleared for cached and network responses alike. Only network responses
    	// notify the handler: arg2 is 4 on failure and 3 on success.
    	Response2 response2 =  super.onCacheModified(req);
        requestPending = false;
        // A cached response leaves every loaded flag unchanged, so the loading state continues
        // until the network answers.
        if(!response2.fromCache)
        {
            Message message;
            // the selected tab has its answer: updateFeedList shows its list or its empty text
            if(pinnedPos == 1) unreadWatchedLoaded = true;
            else if(pinnedPos == 2) importantWatchedLoaded = true;
            else if(pinnedPos == 3) followedWatchedLoaded = true;
            else if(pinnedPos == 4) readWatchedLoaded = true;
            else loadingFlag = true;
            if(response2.failed)
            {
                message = activity.handler.obtainMessage(1, req.requestCode, 4);
                activity.handler.sendMessage(message);
            } else
            {
                message = activity.handler.obtainMessage(1, req.requestCode, 3);
                activity.handler.sendMessage(message);
            }
        }
       
        return response2;
    }
	
	@Override
	protected final void reloadFeeds()
	{
		// Resets the list to the filter's feeds and scrolls to the top. Clearing requestPending
		// lets refreshFeeds queue a new fetch, but only while the tab is not loaded.
		setFeeds(tabFilterCount(markedFilter));
		if(null != recyclerView)
		{
			if(null != recyclerView.getLayoutManager())
			{
				recyclerView.getLayoutManager().scrollToPosition(0);
			}
		}
		
		feedListEmpty = false;
		requestPending = false;
		refreshFeeds();
	}
	
	@Override
    protected final void releaseViews()
    {
    }
    
    @Override
    protected final void refreshFeeds()
    {
    	 // A tab that has already loaded is redrawn without a new fetch.
    	 if(!stopRefresh())
         {
             requestPending = false;
             loadMoreFeeds();
         }
        // With no network, updateFeedList takes the fromCache path that offers a retry button.
        if(Utility.isNetworkConnected2(activity))
        {
            updateFeedList(false);
        } else
        {
            updateFeedList(true);
        }
    }

    @Override
    public final void onQueryChanged(String query)
    {
        // Adds the inherited feedId to listItems, then passes query as the id to
        // FeedManager.removeFromListById for typeOneSection.
        listItems.add(feedId);
        FeedManager.getInstance();
        FeedManager.removeFromListById(query, FeedManager.typeOneSection);
        
    }

    @Override
    protected final void onFeedsRefreshed()
    {
        // A forced request is made only when typeOneSection exists and is empty, nothing is
        // pending, and unreadCountD is not zero.
        if(null == FeedManager.typeOneSection || !FeedManager.typeOneSection.isEmpty() || requestPending || ChatDataManager.unreadCountD == 0)
        {
            return;
        } else
        {
            requestMoreFeeds(true);
            return;
        }
    }

    // Feeds of the given marked filter; an empty filter means all pinned feeds
    private static ArrayList<MessageItem> tabFilterCount(String filter)
    {
        // A blank filter returns the shared pinnedFeeds list itself. An unknown filter gets a new
        // empty list, so callers never see null from the map lookup.
        if (filter.trim().length() == 0)
            return FeedManager.pinnedFeeds;
        ArrayList<MessageItem> list = FeedManager.feedsByGroup.get(filter);
        if(null == list)
        {
            return new ArrayList<MessageItem>();
        } else
        {
            return list;
        }
    }

    @Override
	protected final void loadFeeds(int totalFeedCount) {
		 setFeeds(tabFilterCount(markedFilter));
	}
}
