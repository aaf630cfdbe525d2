/*
 * Shows one tab of the feed list and asks the server for newer or older feeds, taking the
 * secondary list from FeedManager when the activity's feedType is 0 and the all-feeds list
 * otherwise. The requestPending flag gates network calls: resetState, requestFeeds and
 * requestMoreFeeds set it after they queue a fetch, and onCacheModified and onStop clear it.
 * stopRefresh reads a ChatDataManager flag for the current feed type, and updateFeedList uses it
 * to choose between the empty view, the loading view and the list. onResume, setUserVisibleHint
 * and onAttach call refreshFeeds or updateFeedList again when the fragment becomes visible or
 * attached.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.HttpRequest2;
import unnamed.ApiRequest;
import unnamed.Response2;
import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.LabelStrings;
import unnamed.MessageItem;
import unnamed.TransactionQManager;

public class FeedListFragment extends FeedFragment {

    private static final String TAG = "alo";
    /**
     * Set from the moment a feed fetch is queued until onCacheModified gets a response or the
     * fragment stops; while it is set, resetState, requestFeeds and a non-forced requestMoreFeeds
     * queue nothing.
     */
    private boolean requestPending = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // updateFeedList returns early while this reference is null, and it passes the referenced
        // fragment to the retry and empty-action buttons as their click listener.
        this.selfRef = new WeakReference<>(this);
        // Collects feed ids in onFeedsChanged and onQueryChanged; a new list is made each time the
        // view is created.
        listItems=new ArrayList<String>();
        return rootView;
    }

    /**
     * Loads the cached list for the current tab, may start a fetch through resetState, then draws
     * what is cached; if no activity can be found, none of this runs.
     */
    @Override
    public final void initFeed() {
        super.initFeed();
        activity = loadMoreFeeds();
        if(activity==null) return;
        activity.prepareFeedState();
        new StringBuilder("FeedsCache.feedsList ").append(FeedManager.allFeeds);
        loadFeeds(activity.feedType);
        resetState();
        updateFeedList(false);
    }

    /**
     * When feedType is 0 this returns the My-feeds stop flag; for any other type, and also when no
     * activity is found, it returns the all-feeds flag. updateFeedList treats true as the point
     * where an empty list shows the empty message instead of the loading view.
     */
    private boolean stopRefresh() {
        activity = loadMoreFeeds();
        if (activity != null && activity.feedType == 0) {
            return ChatDataManager.stopMyRefresh;
        } else
            return ChatDataManager.stopAllRefresh;
    }

    /**
     * Queues a full fetch only when the fragment is visible, has a view,
     * ChatDataManager.feedsClass differs from this class, no request is pending, an activity
     * exists and stopRefresh is false; feedType 1 uses fetchFeeds and other types use
     * fetchWhatsNew.
     */
    private void resetState() {
        if (getUserVisibleHint() && ChatDataManager.feedsClass != getClass() && getView() != null) {
            if (!requestPending && (loadMoreFeeds() != null && !stopRefresh())) {
                // swipeRefresh can be null before the view is set up, so the spinner is started
                // only when it exists.
                if (swipeRefresh != null)
                    swipeRefresh.setRefreshing(true);
                if (activity.feedType == 1)
                    RequestUtility.fetchFeeds(activity, false);
                else
                    RequestUtility.fetchWhatsNew(activity, false);
                requestPending = true;
            }
        } else {
            // Reached only when the visibility check fails; a pending request or a finished
            // refresh leaves feedsClass as it is.
            ChatDataManager.feedsClass = FeedsList.class;
        }
    }

    /**
     * Pages through feeds using the number already loaded as the offset: with 25 feeds loaded, a
     * caller's size of 10 becomes offset 25. It returns at once if a request is pending, no
     * activity exists, or feeds is null.
     */
    @Override
    protected final void requestFeeds(int size, String until) {
        if (requestPending || loadMoreFeeds() == null || feeds == null)
            return;
        int feedVal = feeds.size();
        if (feedVal > 0)
            size = feedVal;
        // Only an empty list with a caller size of 0 reaches size 0 here, and then no second
        // request is made while one is already marked as loading.
        if (loading && size == 0)
            return;
        loading = true;
        if (size != 0) {
            feeds.get(feedVal - 1);
        }

        // feedType 1 leaves paging to RequestUtility; other types build the whats_new URL here,
        // and that URL has offset and updated_from only when size is not 0.
        if (activity.feedType == 1)
            RequestUtility.fetchFeedsSince(activity, size, until);
        else {
            BaseFeedListActivity context = activity;
            String url;
            if (size != 0) {
                url = PrefKeys.baseUrl + "feeds/whats_new.json?all_comments=N&feeds_only=true&offset=" + size + "&updated_from=" + until;
            } else {
                url = PrefKeys.baseUrl + "feeds/whats_new.json?all_comments=N&feeds_only=true";
            }
            // Conversation ids are joined with commas, so the ids a and b add
            // "&conversation_ids=a,b".
            if(!ChatDataManager.conversationIds.isEmpty()) {
                url = url + "&conversation_ids=" + TextUtils.join(",", ChatDataManager.conversationIds.toArray());
            }
            // A status filter is added only when exactly one option is on: first only gives P,
            // second only gives S, and both on or both off add no filter.
            if (!LabelStrings.firstFeedOption || !LabelStrings.secondFeedOption) {
                if(LabelStrings.firstFeedOption)
                    url = url+"&feed_status_type=P";
                else if(LabelStrings.secondFeedOption)
                    url = url+"&feed_status_type=S";
            }

            ApiRequest apiCall = new ApiRequest(1, "GET", url, Utility.getSessionCookie(), 61,
                    new String[]{}, ChatDataManager.engageComm, context, Boolean.valueOf(false), 1);
            TransactionQManager.getInstance().addToSecondaryQueue(apiCall);
        }
        // Set for both feed types, so nothing else is requested until a response arrives or the
        // fragment stops.
        requestPending = true;
    }

    @Override
    protected final void loadFeeds(int feedType) {
        if (feedType == 0)
            setFeeds(FeedManager.secondaryFeeds);
        else
            setFeeds(FeedManager.allFeeds);
    }

    /**
     * When stopRefresh is true, an empty list shows the empty view; when it is false, an empty
     * list shows the loading view. A non-empty list hides any empty view left from an earlier draw
     * and lets the superclass draw the rows.
     */
    @Override
    protected final void updateFeedList(boolean reset) {
        if(selfRef==null || selfRef.get()==null){
            return;
        }
        new StringBuilder("I am in ").append(selfRef.get().getClass());
        loadFeeds(activity.feedType);
        if (stopRefresh()) {
            if (feeds == null || feeds.isEmpty()) {
                rootView.findViewById(ViewIds2.emptyView).setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds2.emptyText).setVisibility(View.VISIBLE);
                // reset is true when refreshFeeds or onAttach find no network, so an empty list
                // then offers the retry button instead of the tab-specific message.
                if (reset) {
                    ((TextView) rootView.findViewById(ViewIds2.emptyText)).setText(StringIds.noFeedsMessage);
                    rootView.findViewById(ViewIds2.retryButton).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds2.retryButton).setOnClickListener(selfRef.get());

                } else {
                    // The My-feeds tab (type 0) shows an HTML message with an action button; other
                    // tabs show the plain no-feeds text and hide that button.
                    if (activity.feedType == 0) {
                        ((TextView) rootView.findViewById(ViewIds2.emptyText)).setText(Html.fromHtml(getString(StringIds.noMyFeedsMessage)));
                        rootView.findViewById(ViewIds2.emptyActionButton).setVisibility(View.VISIBLE);
                        rootView.findViewById(ViewIds2.emptyActionButton).setOnClickListener(this.selfRef.get());
                    } else {
                        ((TextView) rootView.findViewById(ViewIds2.emptyText)).setText(StringIds.noFeedsMessage);
                        rootView.findViewById(ViewIds2.emptyActionButton).setVisibility(View.GONE);
                    }
                    rootView.findViewById(ViewIds2.retryButton).setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
            } else {
                if (rootView.findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE)
                    rootView.findViewById(ViewIds2.emptyView).setVisibility(View.GONE);
                super.updateFeedList(false);
                recyclerView.setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
            }
        } else {
            if (feeds == null || feeds.isEmpty()) {
                if (rootView.findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE)
                    rootView.findViewById(ViewIds2.emptyView).setVisibility(View.GONE);
                rootView.findViewById(ViewIds2.loadingView).setVisibility(View.VISIBLE);
            } else {
                if (rootView.findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE)
                    rootView.findViewById(ViewIds2.emptyView).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                super.updateFeedList(false);
                rootView.findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        new StringBuilder("onDestroy() - begin").append(this);
        super.onDestroy();
    }

    /**
     * Stops the pull-to-refresh spinner only after the stop flag for this tab's feed type is set.
     */
    @Override
    protected final void refreshIfNeeded() {
        if ((swipeRefresh != null) && stopRefresh()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected final void releaseViews() {

    }

    /**
     * Refreshes only while visible, while PushService is running and while needsRefresh is false;
     * needsRefresh is cleared whenever the fragment is visible, whether or not a refresh ran.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (PushService.running && !(needsRefresh)) {
                refreshFeeds();
            }
            needsRefresh = false;
        }
    }

    /**
     * Clears the pending flag whether or not a response came, so a fetch can be queued after the
     * fragment returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        requestPending = false;
    }


    /**
     * forced skips the pending check; onFeedsRefreshed uses it to fetch even while a request is
     * marked pending. The message to the activity's handler is posted before the fetch is queued.
     */
    @Override
    protected final void requestMoreFeeds(boolean forced) {
        if (!requestPending || forced) {
            activity = loadMoreFeeds();
            if (activity == null) {
                return;
            }
            Message msg = activity.handler.obtainMessage(2, -130, -130);
            activity.handler.sendMessage(msg);
            if (activity.feedType == 1) {
                RequestUtility.fetchFeeds(activity, true);
            } else {
                RequestUtility.fetchWhatsNew(activity, true);
            }
            requestPending = true;
            feedListEmpty = false;
        }
    }

    @Override
    protected final void reloadFeeds() {
        loadFeeds(activity.feedType);
        updateFeedList(false);
    }

    /**
     * Either starts a fetch or, once the refresh is stopped, hides the loading view; it then
     * redraws, passing reset true when there is no network so an empty list shows the retry
     * button.
     */
    @Override
    protected final void refreshFeeds() {
        if (!stopRefresh()) {
            resetState();
        } else {
            if (rootView != null)
                rootView.findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
        }

        if (loadMoreFeeds() != null) {
            if (Utility.isNetworkConnected2(activity))
                updateFeedList(false);
            else {
                updateFeedList(true);
            }
        }

    }

    /**
     * Clears the pending flag before anything else, so later requests are allowed even when no
     * activity is found and the method returns early.
     */
    @Override
    public final Response2 onCacheModified(HttpRequest2 apiCall) {
        Response2 responseData = super.onCacheModified(apiCall);
        requestPending = false;
        activity = loadMoreFeeds();
        if(activity==null) return responseData;
        // Cached responses post nothing; network results post what 1 with the call's size and 4 on
        // failure or 3 on success.
        if (!responseData.fromCache) {
            if (responseData.failed) {
                Message msg1 = activity.handler.obtainMessage(1, apiCall.requestCode, 4);
                activity.handler.sendMessage(msg1);
            } else{
                Message msg1 = activity.handler.obtainMessage(1, apiCall.requestCode, 3);
                activity.handler.sendMessage(msg1);
            }
        }
        return responseData;
    }

    /**
     * On the My-feeds tab (type 0) the id of every feed is collected on each call, so listItems
     * can hold the same id more than once; on other tabs only feeds marked new are taken, and
     * their flag is cleared so a later call skips them. Each collected feed is also stored in
     * FeedManager.extras under its id before the list is passed to the activity as "tab1".
     */
    @Override
    protected final void onFeedsChanged() {
        if (feeds == null || feeds.isEmpty()) {
            return;
        }
        for (int i = 0; i < feeds.size(); i++) {
            MessageItem feed = feeds.get(i);
            if (feed.markedNew || activity.feedType == 0) {
                String feedId = feed.itemId;
                feed.markedNew = false;
                listItems.add(feedId);
                FeedManager.extras.put(feedId, feed);
            }
        }
        if(activity.feedType==0) {
            loading = false;
        }
        activity.setTabFeeds(listItems, "tab1");
        updateFeedList(false);
    }

    /**
     * Adds selectedFeedId to listItems and removes the feed with the given id from the secondary
     * list.
     */
    @Override
    public final void onQueryChanged(String feedId) {
        listItems.add(selectedFeedId);
        FeedManager.getInstance();
        FeedManager.removeFromListById(feedId, FeedManager.secondaryFeeds);
    }

    /**
     * A null secondary list does nothing; an empty one forces a fetch when nothing is pending and
     * the unread count is not zero.
     */
    @Override
    protected final void onFeedsRefreshed() {
        if((FeedManager.secondaryFeeds!=null) && FeedManager.secondaryFeeds.isEmpty()) {
            if (!requestPending && ChatDataManager.unreadFeedsCount!=0)
                this.requestMoreFeeds(true);
        }
    }

    /**
     * This can run before the fragment is attached, when getActivity() may return null, so the
     * refresh runs only when an activity exists, the fragment is visible and PushService is
     * running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (activity == null)
            activity = (BaseFeedListActivity) getActivity();
        if (activity != null && isVisibleToUser && PushService.running) {
            refreshFeeds();
        }
    }

    /**
     * Redraws only when a root view already exists; passes reset true when there is no network.
     */
    @Override
    public void onAttach(Context activity2) {
        super.onAttach(activity2);
        if (activity == null)
            activity = (BaseFeedListActivity) getActivity();
        if (activity != null && rootView != null) {
            if (Utility.isNetworkConnected2(activity))
                updateFeedList(false);
            else {
                updateFeedList(true);
            }

        }
    }

    /**
     * Returns the cached activity or fills it from getActivity(), and the cast requires the host
     * to be a BaseFeedListActivity; the result is null when the fragment is not attached.
     */
    private BaseFeedListActivity loadMoreFeeds() {
        if (activity == null) {
            activity = (BaseFeedListActivity) getActivity();
        }
        return activity;
    }
}
