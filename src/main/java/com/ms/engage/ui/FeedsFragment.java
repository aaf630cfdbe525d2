/*
 * Feed-list fragment that loads one of two FeedManager lists, picked by the host activity's
 * feedType, and asks RequestUtility for more. requestPending keeps one fetch in flight:
 * resetState, requestFeeds and requestMoreFeeds set it on sending, while onCacheModified and
 * onStop clear it. stopRefresh says whether loading is finished, and updateFeedList then shows the
 * list, an empty or error message, or the progress view.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.HttpRequest2;
import unnamed.MessageItem;
import unnamed.RequestThrottle;
import unnamed.Response2;

public class FeedsFragment extends FeedFragment {

	/**
	 * While true, requestFeeds, resetState and non-forced requestMoreFeeds send nothing.
	 */
	private boolean requestPending = false;

	private static final String TAG34 = "ard";

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		selfRef = new WeakReference<>(this); 
		listItems = new ArrayList<>();
		return rootView;
	}

	@Override
	public final void initFeed() {
		super.initFeed();

		activity = loadMoreFeeds();
		if(activity == null)
			return;
		// The activity prepares its feed state before the cached list is loaded, a fetch is
		// considered, and the views are updated.
		activity.prepareFeedState();
		new StringBuilder("FeedsCache.primaryFeedsList ").append(FeedManager.typeOneFeeds);
		loadFeeds(activity.feedType);
		resetState();
		updateFeedList(false);

	}

	/**
	 * feedType 0 reads ChatDataManager.flagBC; any other type, or no activity yet, reads flagR.
	 */
	private boolean stopRefresh() {
		activity = loadMoreFeeds();
		if(activity!=null && activity.feedType == 0) 
			return ChatDataManager.flagBC;
		return ChatDataManager.flagR;
	}

	private void resetState() {
		// A hidden fragment, or feedsClass already naming this class, sends nothing and points
		// feedsClass at FeedsList.class.
		if(!getUserVisibleHint() || ChatDataManager.feedsClass == getClass()) {
			ChatDataManager.feedsClass = FeedsList.class;
			return;
		}
		if(!requestPending) {
			activity = loadMoreFeeds();
			if(activity==null)
				return;
			RequestThrottle rt = RequestThrottle.getOrCreate(activity);
			// A fetch from offset 0 goes out when the throttle reports the primary team due or
			// loading is unfinished, with the swipe spinner turned on.
			if(rt.isPrimaryTeamDue() || !stopRefresh()) {
				if(swipeRefresh!=null)
					swipeRefresh.setRefreshing(true); 
				// feedType 1 calls fetchFeedsPending with code 304, others fetchWhatsNewPending
				// with 305.
				if(activity.feedType == 1)
					RequestUtility.fetchFeedsPending(activity, 0,304,"");
				else
					RequestUtility.fetchWhatsNewPending(activity, 0,305,"");
				requestPending = true;
			}
		}
	}


	@Override
	protected final void requestFeeds(int offset, String searchQuery) {
		if(requestPending)
			return;
		activity = loadMoreFeeds();
		if(activity==null)
			return;
		if(activity.feedType == 1)
			RequestUtility.fetchFeedsPending(activity, offset,304,searchQuery);
		else
			RequestUtility.fetchWhatsNewPending(activity, offset,305,searchQuery);
		requestPending = true;
	}

	@Override
	protected final void loadFeeds(int index) {
		// Index 0 selects FeedManager.typeOneSection and any other index typeOneFeeds; callers
		// pass activity.feedType.
		if(index == 0)
			setFeeds(FeedManager.typeOneSection);
		else
			setFeeds(FeedManager.typeOneFeeds);
	}

	
	@Override
	protected final void updateFeedList(boolean isError) {
		if(selfRef == null || selfRef.get()==null) // this is just to check if this screen exists or not or is dead.
			return;
		new StringBuilder("I am in ").append(selfRef.get().getClass());
		loadFeeds(activity.feedType);
		// Finished loading shows a non-empty list or an empty message; unfinished loading with an
		// empty list shows the progress view instead.
		if(stopRefresh()) {
			if(feeds != null && !feeds.isEmpty()) {
				if(rootView.findViewById(ViewIds2.emptyFeedLayout).getVisibility() == View.VISIBLE)
					rootView.findViewById(ViewIds2.emptyFeedLayout).setVisibility(View.GONE);
				super.updateFeedList(false);
				recyclerView.setVisibility(View.VISIBLE);
				rootView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
			}
			else {
				rootView.findViewById(ViewIds2.emptyFeedLayout).setVisibility(View.VISIBLE);
				rootView.findViewById(ViewIds2.emptyFeedText).setVisibility(View.VISIBLE);
				// An error offers a retry button that calls back into this fragment; otherwise
				// feedType 0 shows an HTML hint with an action button and other types a plain
				// unavailable text.
				if(isError) {
					((TextView)rootView.findViewById(ViewIds2.emptyFeedText)).setText(StringIds.feedsUnavailableMessage);
					rootView.findViewById(ViewIds2.retryButton).setVisibility(View.VISIBLE);
					rootView.findViewById(ViewIds2.retryButton).setOnClickListener(selfRef.get());		
				} else {
					if(activity.feedType == 0) {
						((TextView)rootView.findViewById(ViewIds2.emptyFeedText)).setText(Html.fromHtml(getString(StringIds.emptyFeedHtmlMessage)));
						rootView.findViewById(ViewIds2.emptyFeedActionButton).setVisibility(View.VISIBLE);
						rootView.findViewById(ViewIds2.emptyFeedActionButton).setOnClickListener(selfRef.get());
					} else {
						((TextView)rootView.findViewById(ViewIds2.emptyFeedText)).setText(StringIds.feedsUnavailableMessage);
						rootView.findViewById(ViewIds2.emptyFeedActionButton).setVisibility(View.GONE);
					}
					rootView.findViewById(ViewIds2.retryButton).setVisibility(View.GONE);	
				}
				recyclerView.setVisibility(View.VISIBLE);
				rootView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
			}
		} else {
			if(feeds == null || feeds.isEmpty()) {
				if(rootView.findViewById(ViewIds2.emptyFeedLayout).getVisibility() == View.VISIBLE)
					rootView.findViewById(ViewIds2.emptyFeedLayout).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
			} else {
				if(rootView.findViewById(ViewIds2.emptyFeedLayout).getVisibility() == View.VISIBLE)
					rootView.findViewById(ViewIds2.emptyFeedLayout).setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				super.updateFeedList(false);
				rootView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void releaseViews() {
		// nothing here
	}

	@Override
	public void onDestroy() {
		new StringBuilder("onDestroy() - begin").append(this);
		super.onDestroy();
	}

	@Override
	protected final void refreshIfNeeded() {
		if(swipeRefresh != null) {
			if(stopRefresh())
				swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if(getUserVisibleHint()) {

			if(PushService.running && !needsRefresh) {
				refreshFeeds();
			}
			// A true needsRefresh skips one refresh and is cleared on every visible resume.
			needsRefresh = false;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// An answer still outstanding when the fragment stops can no longer block fetches after it
		// restarts.
		requestPending = false;
	}

	@Override
	protected final void requestMoreFeeds(boolean force) {
		// force skips the pending guard; the fetch still restarts at offset 0, with code 309 or
		// 310.
		if(requestPending && !force)	// don't make the call
			return;
		activity = loadMoreFeeds();
		if(activity==null)
			return;
		Message msg = activity.uiHandler.obtainMessage(2, -130, -130);
		activity.uiHandler.sendMessage(msg);
		if(activity.feedType == 1)
			RequestUtility.fetchFeedsPending(activity, 0,309,"");
		else
			RequestUtility.fetchWhatsNewPending(activity, 0,310,"");


		requestPending = true;
		feedListEmpty = false;
	}

	/**
	 * Cached responses clear the pending flag but send no UI message. Live ones post what=1 with
	 * arg1 = h.requestCode and arg2 = 4 on failure or 3 on success.
	 */
	@Override
	public final Response2 onCacheModified(HttpRequest2 h) {
		Response2 result = super.onCacheModified(h);				
		// Cleared before any check, so every response, cached or not and with or without an
		// activity, unblocks the next fetch.
		requestPending = false;
		activity = loadMoreFeeds();
		if(activity==null)
			return result;
		if(result.fromCache)
			return result;
		if(result.failed) {
			Message msg = activity.uiHandler.obtainMessage(1, h.requestCode, 4);
			activity.uiHandler.sendMessage(msg);
		} else {
			Message msg = activity.uiHandler.obtainMessage(1, h.requestCode, 3);
			activity.uiHandler.sendMessage(msg);
		}
		return result;

	}

	@Override
	protected final void reloadFeeds() {
		loadFeeds(activity.feedType);
		updateFeedList(false);
	}

	@Override
	protected final void refreshFeeds() {
		// Unfinished loading calls resetState; finished loading only hides the progress view, if
		// the views exist.
		if(!stopRefresh())
			resetState();
		else { // refresh not needed, hide the progress view
			if(rootView != null)
				rootView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
		}
		activity = loadMoreFeeds();
		if(activity==null)
			return;
		// Without a network connection updateFeedList takes the error path, so an empty list shows
		// the retry button.
		if(!Utility.isNetworkConnected2(activity))
			updateFeedList(true);
		else
			updateFeedList(false);
	}

	@Override
	protected final void onFeedsChanged() {
		if(feeds == null || feeds.isEmpty())
			return;

		for(int index = 0; index < feeds.size(); index ++) {
			MessageItem  messageItem = feeds.get(index);

			// feedType 0 collects every item, other types only those marked new; each collected
			// item is unmarked, its id appended to listItems and the item stored in
			// FeedManager.extras under that id.
			if(messageItem.markedNew || activity.feedType == 0) {
				String id = messageItem.itemId;
				messageItem.markedNew = false;
				listItems.add(id);
				FeedManager.extras.put(id, messageItem);
			}
		}
		if(activity.feedType == 0)
			loading = false;

		// listItems is recreated only in onCreateView, so ids from earlier calls are passed again.
		activity.setTabFeeds(listItems,"tab1");
		updateFeedList(false);
	}

	@Override
	public final void onQueryChanged(String query) {
		// Appends the inherited feedId to listItems and removes the entry matching the argument
		// from typeOneSection.
		listItems.add(feedId);
		FeedManager.getInstance().removeFromListById(query,FeedManager.typeOneSection);
	}

	@Override
	protected final void onFeedsRefreshed() {
		// An empty, non-null section list with nothing pending and a non-zero unreadCountD forces
		// a fetch past the pending guard.
		if(FeedManager.typeOneSection!= null && FeedManager.typeOneSection.isEmpty() && !requestPending && ChatDataManager.unreadCountD != 0)
			requestMoreFeeds(true);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(activity==null)
			activity = (BaseFeedListActivity) getActivity();
		if(activity != null) {
			// Only becoming visible while PushService runs triggers a refresh.
			if(isVisibleToUser && PushService.running) {
				refreshFeeds();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(activity==null)
			activity = (BaseFeedListActivity) getActivity();
		// rootView stays null until onCreateView, so an early attach draws nothing.
		if (activity != null && rootView != null) {


			if(!Utility.isNetworkConnected2(activity))
				updateFeedList(true);
			else
				updateFeedList(false);
		}
	}


	/**
	 * Returns the hosting activity, looking it up and caching it if not yet known.
	 */
	private BaseFeedListActivity loadMoreFeeds() {
		if(activity==null)
			activity=(BaseFeedListActivity) getActivity();
		return activity;
	}
}
