package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ms.engage.AttrIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * Base of the feed lists of BaseFeedListActivity's tabs (all, my, watched and team feeds). It holds
 * the list view, the feeds shown and the actions on a selected feed; the subclasses decide which
 * feeds are shown and how they are fetched. The hosting activity sends the requests and passes
 * their results back through onCacheModified.
 */
public abstract class FeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, View.OnCreateContextMenuListener, LoadMoreListener {

    WeakReference<? extends FeedFragment> selfRef;
    BaseFeedListActivity activity;
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    SwipeMenuRecyclerView recyclerView;
    FeedAdapter feedAdapter;
    /** The feeds shown; subclasses fill it through setFeeds. */
    ArrayList<MessageItem> feeds = new ArrayList<>();
    ArrayList<String> listItems = new ArrayList<>();
    /** Set while a first page is being fetched. */
    boolean loading;
    boolean loadingFlag;
    boolean needsRefresh;
    boolean feedListEmpty;
    boolean unreadWatchedLoaded, importantWatchedLoaded, followedWatchedLoaded, readWatchedLoaded;
    String feedId = "";
    String selectedFeedId = "";
    /** The feed the options, status and delete dialogs act on. */
    MessageItem selectedFeed;
    /** Status picked in the status dialog: I, U, F, R or N (clear). */
    String pendingStatus;
    Dialog reactionDialog;
    Dialog commentDialog;
    Dialog optionsDialog;
    private List<String> links;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = loadMoreFeeds();
        // the tabs' updateFeedList ignores calls while this is unset (WatchedFeedFragment sets none of its own)
        selfRef = new WeakReference<>(this);
        rootView = inflater.inflate(ResourceIds.feed_list_layout, container, false);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(ViewIds2.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        UiUtils.setupSwipeRefresh(swipeRefresh, activity);
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(ViewIds2.feed_recycler_view);
        UiUtils.setupRecyclerList(recyclerView, ViewIds2.list_progress, activity, swipeRefresh);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFeed();
    }

    /**
     * The host activity, or null while this fragment is detached.
     */
    private BaseFeedListActivity loadMoreFeeds() {
        if (getActivity() instanceof BaseFeedListActivity) {
            activity = (BaseFeedListActivity) getActivity();
        }
        return activity;
    }

    /**
     * Prepares the list; subclasses then load their feeds and fetch new ones.
     */
    public void initFeed() {
        activity = loadMoreFeeds();
        feedAdapter = null;
    }

    /**
     * Fills the existing list instead of replacing it; a null argument leaves the items as they are.
     */
    protected final void setFeeds(ArrayList<MessageItem> items) {
        if (feeds == null) {
            feeds = new ArrayList<>();
        }
        if (items != null) {
            feeds.clear();
            feeds.addAll(items);
        }
        feedListEmpty = feeds.isEmpty();
    }

    /**
     * Shows the current feeds: the first call builds the adapter, later calls hand it the list.
     */
    protected void updateFeedList(boolean reset) {
        if (activity == null || recyclerView == null) {
            return;
        }
        if (feedAdapter == null) {
            feedAdapter = new FeedAdapter(activity, activity, feeds, activity.handler, this, this, this, recyclerView);
            feedAdapter.setHasFailed(false);
            recyclerView.setAdapter(feedAdapter);
        } else {
            feedAdapter.setItems(feeds);
            feedAdapter.setHasMoreItems(!feeds.isEmpty());
            feedAdapter.setHasFailed(reset);
            feedAdapter.resetLoading();
            feedAdapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    /** Sends the request for a page of feeds from the given offset, updated before until. */
    protected abstract void requestFeeds(int offset, String until);

    /** Takes the feeds of the given feed type from the cache into the list. */
    protected abstract void loadFeeds(int feedType);

    /** Stops the refresh spinner once the host has stopped refreshing. */
    protected abstract void refreshIfNeeded();

    /** Lets go of the views the subclass holds. */
    protected abstract void releaseViews();

    /** Fetches the feeds from the server; force also fetches while a fetch seems unneeded. */
    protected abstract void requestMoreFeeds(boolean force);

    /**
     * A response of a feed request the host passed on; subclasses update the list after calling
     * this. A request without a response gets an empty one.
     */
    public Response2 onCacheModified(HttpRequest2 request) {
        if (request.response == null) {
            request.response = new Response2();
        }
        return request.response;
    }

    /** Loads the feeds again from the cache. */
    protected abstract void reloadFeeds();

    /** Fetches the newest feeds. */
    protected abstract void refreshFeeds();

    /** The cached feeds changed, for example after a push: they are shown again. */
    protected void onFeedsChanged() {
        reloadFeeds();
    }

    /** The search text changed. */
    public abstract void onQueryChanged(String query);

    /** A refresh has finished. */
    protected abstract void onFeedsRefreshed();

    /**
     * The selected feed filter of the host changed: the feeds are shown again from the cache.
     */
    final void refreshOnFilterChange() {
        reloadFeeds();
    }

    @Override
    public void onRefresh() {
        if (activity != null && Utility.isNetworkConnected2(activity.getApplicationContext())) {
            activity.loadFeeds(true);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public final void onLoadMore() {
        if (feeds != null && !feeds.isEmpty()) {
            requestFeeds(feeds.size(), "");
        }
    }

    /**
     * Rows are tagged with their position (Integer); a tap opens the feed's details. The retry
     * button fetches again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.retryButton) {
            refreshFeeds();
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof Integer && feeds != null && (Integer) tag < feeds.size()) {
            selectedFeed = feeds.get((Integer) tag);
            viewFeedDetails();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    final void viewFeedDetails() {
        if (selectedFeed != null) {
            Intent intent = new Intent(activity, FeedDetailsView.class);
            intent.putExtra("feedId", selectedFeed.id);
            activity.isNavigatingAway = true;
            activity.startActivityForResult(intent, 13);
        }
    }

    /**
     * More than one link of the selected feed opens a chooser; a single link opens at once.
     */
    final void showLinkChooser() {
        if (links == null || links.isEmpty()) {
            return;
        }
        if (links.size() > 1) {
            new AlertDialog.Builder(activity, EngageResourceIdsPrimary.dialog_theme)
                    .setTitle(getString(StringIds.choose_link))
                    .setItems(links.toArray(new CharSequence[links.size()]), new ChoiceDialogClickListener(this))
                    .create().show();
        } else {
            handleChoice(0);
        }
    }

    /** Opens the chosen link of the selected feed. */
    final void handleChoice(int which) {
        Intent intent = new Intent(activity, LinkShare.class);
        intent.putExtra("link", links.get(which));
        activity.isNavigatingAway = true;
        startActivity(intent);
    }

    final void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity, EngageResourceIdsPrimary.dialog_theme)
                .setTitle(StringIds.delete_feed).setMessage(StringIds.delete_feed_confirm)
                .setPositiveButton(getString(StringIds.yes), new ConfirmDialogClickListener2(this))
                .setNegativeButton(getString(android.R.string.no), new DismissClickListener4(this))
                .setCancelable(true).create();
        dialog.show();
    }

    /**
     * Hides the selected feed at once and sends its delete.
     */
    final void doDeleteRequest() {
        FeedManager.getInstance();
        FeedManager.setFeedHidden(String.valueOf(selectedFeed.feedId), true);
        String url = PrefKeys.apiBaseUrl + PrefKeys.deleteFeedPath + selectedFeed.feedId + ".json";
        HttpRequest request = new HttpRequest(1, "DELETE", url, Utility.getSessionCookie(), 7, new String[]{""},
                ChatDataManager.engageComm, activity, selectedFeed.feedId, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(request);
        reloadFeeds();
    }

    final void createTask() {
        openCreateTask(selectedFeed);
    }

    final void openCreateTask(MessageItem feed) {
        if (Engage.tasksDisabled) {
            Toast.makeText(activity, getString(StringIds.task_creation_disabled), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, AdvancedTaskDetails.class);
        intent.putExtra("feed_to_task", true);
        intent.putExtra("feed_title", feed.message);
        intent.putExtra("feed_id", feed.id);
        if (feed.projectId != null && feed.projectId.trim().length() > 0) {
            intent.putExtra("createTaskForProjectID", feed.projectId);
        }
        activity.isNavigatingAway = true;
        startActivity(intent);
    }

    /** Opens the task a task feed links to. */
    final void openTask(MessageItem feed) {
        openTaskLink(feed);
    }

    final void openTaskLink(MessageItem feed) {
        String taskId = "";
        String link = feed.linkUrl;
        if (link != null) {
            taskId = link.contains("?") ? link.substring(link.lastIndexOf('/') + 1, link.lastIndexOf('?'))
                    : link.substring(link.lastIndexOf('/') + 1);
        }
        Intent intent = new Intent(activity, AdvancedTaskDetails.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("FROM_LINK", true);
        activity.isNavigatingAway = true;
        startActivity(intent);
    }

    /** Opens the post (wiki, blog, page) a feed is about in the reader. */
    final void openPostDetail() {
        if (selectedFeed == null) {
            return;
        }
        String url = selectedFeed.url == null ? selectedFeed.permalink : "https://" + selectedFeed.url;
        Intent intent = new Intent(activity, NewReaderPostDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("feed_id", selectedFeed.id);
        intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1));
        intent.putExtra("projectID", selectedFeed.projectId);
        intent.putExtra("post_type", selectedFeed.postType);
        intent.putExtra("headertitle", selectedFeed.headerTitle == null ? "" : selectedFeed.headerTitle);
        intent.putExtra("showHeaderBar", true);
        activity.isNavigatingAway = true;
        startActivity(intent);
        activity.overridePendingTransition(AttrIds.slide_in, 0);
    }

    /**
     * Sends a poll vote for the option ids in key ("3,5") with the comment text, and shows the new
     * comment and counts at once.
     */
    final void postComment(String key, String comment, MessageItem feed) {
        Message2 document = new Message2("", comment, Engage.userName, "Android", "" + System.currentTimeMillis(), Engage.userId);
        document.owner = key;
        document.displayTime = document.timestamp;
        feed.comments.insertElementAt(document, 0);
        feed.commentCount++;
        feed.pollOptionIds = key;
        Vector<Object> codes = Utility.splitBy(key, ",");
        for (int i = 0; i < codes.size(); i++) {
            int code = Integer.parseInt("" + codes.get(i));
            feed.optionVotes.put(code, feed.optionVotes.get(code).intValue() + 1);
        }
        String url = PrefKeys.apiBaseUrl + "feeds/" + feed.id + "/comment.json";
        HttpRequest request = new HttpRequest(1, "POST", url, Utility.getSessionCookie(), 129,
                new String[]{comment, key, Engage.accountId, feed.id}, ChatDataManager.engageComm, activity, document, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(request);
        updateFeedList(false);
    }

    /**
     * Applies the status picked for the selected feed ("N" clears it) and sends it.
     */
    final void processPick() {
        if (pendingStatus == null || pendingStatus.equalsIgnoreCase(selectedFeed.watchStatus)) {
            return;
        }
        String oldStatus = selectedFeed.watchStatus;
        if (oldStatus == null || oldStatus.length() == 0) {
            oldStatus = "N";
        }
        if (pendingStatus.equalsIgnoreCase("N")) {
            selectedFeed.hasWatchStatus = false;
            selectedFeed.watchStatus = null;
        } else {
            selectedFeed.hasWatchStatus = true;
            selectedFeed.watchStatus = pendingStatus;
        }
        updateFeedList(false);
        RequestUtility.watchFeed(oldStatus, pendingStatus, selectedFeed, activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
        feedAdapter = null;
    }
}
