package com.ms.engage.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ms.engage.AttrIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.R;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ItemPickerListener;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;

/**
 * Base of the feed list screens opened from the side menu (search results, notifications,
 * watched feeds, direct messages): the list with pull to refresh, the toolbar, the selected feed
 * and the actions the feed option, reply and status dialogs run on it. Subclasses fill the list
 * and override the hooks (requestFeeds, refreshFeedView, setupActionBar …) they use.
 */
public class FeedsList extends EngageBaseActivity implements DialogInterface.OnCancelListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LoadMoreListener, MapReadyListener, ItemPickerListener {

    public ToolbarManager actionBarHelper;
    public SwipeMenuRecyclerView feedRecycler;
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList<MessageItem> feeds = new ArrayList<MessageItem>();
    public Vector<MessageItem> pendingFeeds = new Vector<MessageItem>();
    public int currentPage = 1;
    public String currentFeedId, menuHeading;
    /** Watch status picked in the status dialog: I, U, F, R or N (clear). */
    public String followStatus;
    public MessageItem selectedFeed;
    public Dialog replyDialog, optionsDialog, choiceDialog;
    public boolean isCustomLayout, suppressRefresh, isNewVersion, noFeedsShown;
    /** First visible row of the list. */
    public int visibleItemIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.feeds_list);
        isCustomLayout = Engage.customLayout;
        feedRecycler = (SwipeMenuRecyclerView) findViewById(ViewIds2.feed_recycler_view);
        feedRecycler.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFeedFromServer();
            }
        });
        actionBarHelper = new ToolbarManager(this, (android.support.v7.widget.Toolbar) findViewById(ViewIds2.toolbar));
    }

    /** Sends the reply typed in the reply dialog as a comment on the feed. */
    public void showCommentDialog(String title, String text, MessageItem feed) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        Message2 comment = new Message2("", text.trim(), Engage.userName, "Android", "" + System.currentTimeMillis(), Engage.userId);
        RequestUtility.postComment(feed.feedId, text.trim(), feed.itemId, comment, this);
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    /** Applies the picked watch status to the selected feed ("N" clears it) and sends it. */
    public void applyFollowChange() {
        if (selectedFeed == null || followStatus == null || followStatus.equalsIgnoreCase(selectedFeed.watchStatus)) {
            return;
        }
        String oldStatus = selectedFeed.watchStatus == null || selectedFeed.watchStatus.length() == 0 ? "N" : selectedFeed.watchStatus;
        selectedFeed.watchStatus = followStatus.equalsIgnoreCase("N") ? null : followStatus;
        refreshFeedView(false);
        RequestUtility.watchFeed(oldStatus, followStatus, selectedFeed, this);
    }

    /** A choice of the feed dialog: 0 opens the feed, 1 replies to it, 2 creates a task. */
    public void handleDialogChoice(int which) {
        if (selectedFeed == null) {
            return;
        }
        if (which == 0) {
            openFeedDetails(selectedFeed, false);
        } else if (which == 1) {
            // the reply dialog: its post button sends the typed text (FeedsListPostClickListener)
            replyDialog = new AppCompatDialog(this, EngageResourceIdsPrimary.dialog_theme);
            replyDialog.setContentView(ResourceIds.poll_comment_dialog);
            replyDialog.setTitle(getString(StringIds.replyTitle));
            EditText input = (EditText) replyDialog.findViewById(ViewIds2.dialog_input);
            input.setHint(StringIds.replyHint);
            Button post = (Button) replyDialog.findViewById(ViewIds2.dialog_ok);
            post.setText(StringIds.reply);
            post.setOnClickListener(new FeedsListPostClickListener(this, input, getString(StringIds.replyTitle), selectedFeed));
            replyDialog.findViewById(ViewIds2.dialog_cancel).setVisibility(View.GONE);
            replyDialog.show();
        } else if (which == 2) {
            openCreateTask();
        }
    }

    /** Another filter or list was picked; subclasses load it. */
    public void onIndexChanged(int index) {
    }

    public void onTextSelected(String text) {
    }

    public void onTextEntered(String text) {
    }

    /** Fetches the first page again. */
    public void refreshFeedFromServer() {
        if (Utility.isNetworkConnected2(this)) {
            currentPage = 1;
            refreshFeeds(true);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /** A fetch ended: the pull-to-refresh spinner stops. */
    protected void hideRefreshing() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    public void openCreateTask() {
        if (selectedFeed == null) {
            return;
        }
        if (Engage.tasksDisabled) {
            Toast.makeText(this, getString(StringIds.task_creation_disabled), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, AdvancedTaskDetails.class);
        intent.putExtra("feed_to_task", true);
        intent.putExtra("feed_title", selectedFeed.message);
        intent.putExtra("feed_id", selectedFeed.itemId);
        if (selectedFeed.projectId != null && selectedFeed.projectId.trim().length() > 0) {
            intent.putExtra("createTaskForProjectID", selectedFeed.projectId);
        }
        isNavigatingAway = true;
        startActivity(intent);
    }

    /** Opens the link of a feed. */
    public void openFeedLink(MessageItem feed) {
        Intent intent = new Intent(this, LinkShare.class);
        intent.putExtra("link", feed.linkUrl);
        isNavigatingAway = true;
        startActivity(intent);
    }

    /** Opens the task a task feed links to. */
    public void openTaskDetails(MessageItem feed) {
        String link = feed.linkUrl == null ? "" : feed.linkUrl;
        String taskId = link.contains("?") ? link.substring(link.lastIndexOf('/') + 1, link.lastIndexOf('?'))
                : link.substring(link.lastIndexOf('/') + 1);
        Intent intent = new Intent(this, AdvancedTaskDetails.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("FROM_LINK", true);
        isNavigatingAway = true;
        startActivity(intent);
    }

    /** Opens the idea an idea feed is about. */
    public void openIdeaDetail(MessageItem feed) {
        String link = feed.linkUrl == null ? "" : feed.linkUrl;
        Intent intent = new Intent(this, IdeaDetailView.class);
        intent.putExtra("id", link.substring(link.lastIndexOf('/') + 1));
        intent.putExtra("title", feed.message);
        isNavigatingAway = true;
        startActivity(intent);
    }

    /** Opens the post (wiki, blog, page) the selected feed is about in the reader. */
    public void openReaderPost() {
        if (selectedFeed == null) {
            return;
        }
        String url = selectedFeed.url == null ? selectedFeed.permalink : "https://" + selectedFeed.url;
        Intent intent = new Intent(this, NewReaderPostDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("feed_id", selectedFeed.itemId);
        intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1));
        intent.putExtra("projectID", selectedFeed.projectId);
        intent.putExtra("post_type", selectedFeed.postType);
        intent.putExtra("showHeaderBar", true);
        isNavigatingAway = true;
        startActivity(intent);
        overridePendingTransition(AttrIds.slide_in, 0);
    }

    /** Opens a feed's details. */
    protected void openFeedDetails(MessageItem item, boolean isActivity) {
        currentFeedId = item.itemId;
        Intent intent = new Intent(this, FeedDetailsView.class);
        intent.putExtra("feedId", item.itemId);
        isNavigatingAway = true;
        startActivityForResult(intent, 13);
    }

    /** The context menu heading: the selected feed's name. */
    public void setMenuHeading() {
        if (selectedFeed != null) {
            menuHeading = selectedFeed.displayName;
        }
    }

    /** Back from a selection or search mode to the plain list. */
    protected void resetModes() {
        selectedFeed = null;
        refreshFeedView(false);
    }

    /** Fetches the page after the feeds shown. */
    protected void loadNextPage() {
        currentPage++;
        requestFeeds(feeds.size(), feeds.isEmpty() ? "" : feeds.get(feeds.size() - 1).itemId);
    }

    /** The selected feed is marked read. */
    protected void markSelectedFeedRead() {
        if (selectedFeed != null) {
            selectedFeed.markedNew = false;
            refreshFeedView(false);
        }
    }

    /** Takes a deleted feed out of the list. */
    protected void removeFeedById(String feedId) {
        for (int i = feeds.size() - 1; i >= 0; i--) {
            if (feedId.equals(feeds.get(i).feedId) || feedId.equals(feeds.get(i).itemId)) {
                feeds.remove(i);
            }
        }
        refreshFeedView(true);
    }

    /** A tapped row opens its feed. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < feeds.size()) {
            selectedFeed = feeds.get(position);
            openFeedDetails(selectedFeed, false);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleItemIndex = firstVisibleItem;
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onScrolledToEnd();
        }
    }

    // The hooks the list screens fill in.

    /** The list reached its end: the next page is fetched. */
    public void onScrolledToEnd() {
    }

    /** The list's load-more footer was reached. */
    @Override
    public void onLoadMore() {
        onScrolledToEnd();
    }

    protected void requestFeeds(int start, String lastItemId) {
    }

    protected void refreshFeeds(boolean force) {
        requestFeeds(0, "");
    }

    /** Shows the feeds again; showEmpty shows the empty state when there are none. */
    protected void refreshFeedView(boolean showEmpty) {
        if (feedRecycler != null && feedRecycler.getAdapter() != null) {
            feedRecycler.getAdapter().notifyDataSetChanged();
        }
        refreshEmptyState(showEmpty);
    }

    protected void refreshEmptyState(boolean showEmpty) {
    }

    /** The list shows these feeds from now on; the list keeps its own copy. */
    protected void setFeeds(ArrayList<MessageItem> feedList) {
        if (feedList == feeds) {
            return;
        }
        feeds.clear();
        if (feedList != null) {
            feeds.addAll(feedList);
        }
    }

    /** The feeds were read from the cache without a server response. */
    protected void onFeedsLoaded(ArrayList<MessageItem> loadedFeeds) {
    }

    protected void reloadFromCache() {
    }

    protected void refreshList() {
    }

    public void fetchLatestFeeds() {
    }

    protected void reloadWhatsNew() {
    }

    protected void showDeleteDialog() {
    }

    protected void populateChatList() {
    }

    protected void updateRefreshSpinner() {
    }

    protected void populateNotificationList() {
    }

    protected void populateOptions() {
    }

    protected void setupActionBar() {
    }

    protected int getMenuTitleRes() {
        return 0;
    }

    protected void handleFeedResponse(HashMap<String, Object> response) {
    }

    public void onParams(HashMap hashData) {
    }

    public void sendPushMessage(HashMap pushBundle) {
    }

    public void onPlaybackAction(String feedId) {
    }

    public void onErrorCode(int requestType) {
    }

    public void onListItemClicked(long id) {
    }
}
