/*
 * Shows direct messages in a recycler list under one of five filters, each read from its own
 * static list in FeedManager: 0 uses itemList, 1 sectionFeeds, 2 listFeeds, 3 favoriteFeeds and 4
 * archivedFeeds. Once onServiceStartCompleted2 runs, the toolbar is built, a fetch for the current
 * filter is issued and refreshFeedView binds that filter's list, then switches among the progress,
 * empty and list views. handleServerResponse clears the paging and request flags on every response
 * and posts handler Messages, and handleMessage turns them into view refreshes, toasts or further
 * fetches. Taps, long-presses, the options popup and the context menu open the details or share
 * screen or send mark-read, mute, archive or delete requests, and the chosen filter is saved under
 * "dm_feed_filter".
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import com.ms.engage.widget.recycler.LoadMoreListener;
import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.ConversationCache;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.MessageItem;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * Relies on FeedsList fields it uses without declaring, such as feeds, feedRecycler, swipeRefresh,
 * messageHandler, actionBarHelper, selectedFeed and currentFeedId. Many calls cast
 * activityRef.get() to LoadMoreListener, ItemPickerListener, RequestProcessor or
 * View.OnClickListener, so the running activity must implement them or those casts throw
 * ClassCastException.
 */
public class DirectMessagesListView extends FeedsList implements
        AdapterView.OnItemClickListener {

    /**
     * Message.what for view-control messages; handleMessage reads arg1 as the action: -130 shows
     * progress while retrying, -129 refreshes the list, -131 ends paging.
     */
    private static final int MSG_WHAT_CONTROL = 2;
    /**
     * arg2 markers that handleMessage branches on. handleServerResponse tags a failed server
     * response with MSG_STATE_DONE (4) and a successful one with MSG_STATE_FAILED (3), and
     * onErrorCode also posts MSG_STATE_FAILED.
     */
    private static final int MSG_STATE_FAILED = 3;
    private static final int MSG_STATE_DONE = 4;

    /**
     * Item ids that onCreateContextMenu adds and onContextItemSelected dispatches on: mute toggle,
     * pin toggle and delete.
     */
    private static final int MENU_ITEM_PRIMARY = 15;
    private static final int MENU_ITEM_SECONDARY = 16;
    private static final int MENU_ITEM_DELETE = 17;

    /**
     * Passed to markFeedsRead so that only currentFeedId is sent instead of the joined
     * readFeedIds.
     */
    private static final int FROM_SINGLE_FEED = 9;
    /**
     * Static, so one value is shared by every instance of this screen. fetchFilteredFeeds and
     * requestFeeds issue nothing while it is true, and each response clears it in
     * handleServerResponse.
     */
    public static boolean requestInProgress;
    /** The direct messages were loaded in this session. */
    public static boolean loaded;

    /**
     * The code also uses the literal filter values 2, 3 and 4, which select listFeeds,
     * favoriteFeeds (titled as drafts) and archivedFeeds.
     */
    public static final int FILTER_UNREAD = 1;
    public static final int FILTER_DEFAULT = 0;

    /**
     * Set by refreshFeeds once it queues a request and cleared by each response; it blocks
     * unforced refreshFeeds calls and drives the swipe spinner in updateRefreshSpinner.
     */
    private boolean fetchStarted = false;
    /**
     * Item ids read in this screen, added when an unread item is opened or played and joined into
     * one comma list by markFeedsRead. Cleared before every filtered fetch except the default
     * filter, and after a successful request 63 whose "from" is 1.
     */
    ArrayList readFeedIds = new ArrayList<>();
    /**
     * Created on the first bindFeedList call and reused after that, which is why several callers
     * check it for null.
     */
    private DirectMessagesAdapter adapter;
    public int feedFilter;
    /**
     * While true, an empty drafts list (filter 3) shows the progress view instead of the empty
     * text. It is cleared once that list has items or a response to request 462 or 464 arrives.
     */
    private boolean showSharedEmptyHint = true;
    /**
     * Same role for the archived list (filter 4), cleared by items or by request 463 or 465.
     * onIndexChanged sets it back to true when it switches to an empty archived list.
     */
    private boolean showArchivedEmptyHint = true;
    /**
     * Copies the selected thread's pinned2 when the context menu opens; handleMessage uses it to
     * pick which toast follows request 467.
     */
    private boolean feedUnsubscribed = false;
    /**
     * Tab names filled in onCreate and shown in a list dialog when the title layout is clicked.
     */
    private ArrayList<String> recipientNames;
    PopupWindow optionsPopup;
    /** Set while the next page is requested; the response clears it. */
    private boolean loadingMore;
    /**
     * Holds the latest delete dialog; each showDeleteDialog call replaces it.
     */
    private Dialog feedMenuDialog;

    private static final String TAG12 = "DirectMessagesListView";

    /**
     * Request code for opening a draft in ShareScreen for editing.
     */
    private static final int REQUEST_SHARE_DRAFT = 801;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The weak reference is what the rest of the class passes as context, listener and request
        // processor.
        activityRef = new WeakReference<>(this);

        // The header stays hidden and the progress view shows until refreshFeedView first decides
        // what to display.
        findViewById(ViewIds2.headerLayout).setVisibility(View.GONE);
        findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);

        findViewById(ViewIds2.headerLayout).setBackgroundColor(getResources().getColor(ColorIds.headerBackground));
        StringBuilder append = new StringBuilder().append("isrequest send ");
        Boolean bool = requestInProgress;
        append.append(bool);

        // Without a running PushService the intent is not read, so feedFilter stays 0 and the
        // static requestInProgress keeps whatever an earlier instance left in it.
        if (PushService.running) {
            Intent intent = getIntent();
            SharedPreferences settings = getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
            if (intent != null) {
                final String action = intent.getAction();
                readFeedIds = new ArrayList();
                // A "filter" extra always selects the unread filter, whatever its value; otherwise
                // the saved choice is restored, defaulting to 0. Both branches reset the static
                // flag so a value left true by an earlier instance cannot block this screen's
                // first fetch.
                if (intent.hasExtra("filter")) {
                    requestInProgress = false;
                    feedFilter = FILTER_UNREAD;
                } else {
                    requestInProgress = false;
                    feedFilter = settings.getInt("dm_feed_filter", FILTER_DEFAULT);
                }
            }
        }
        // Loaded here for the title dropdown dialog that onClick opens.
        String[] recipencies = Utility.getTabNames(activityRef.get());
        recipientNames = new ArrayList<>(Arrays.asList(recipencies));
    }

    /**
     * Rebuilds recipientNames the same way onCreate does.
     */
    private void loadTabNames() {
        String[] recipencies = Utility.getTabNames(activityRef.get());
        recipientNames = new ArrayList<>(Arrays.asList(recipencies));
    }

    /**
     * Rebuilds the toolbar from scratch each time: clears its actions, blanks the title, sets the
     * cart badge from ConversationCache.counter and adds a title dropdown whose label follows
     * feedFilter. Callers must have created actionBarHelper first.
     */
    private void setupToolbar() {
        actionBarHelper.clearActions();
        actionBarHelper.setTitle("", (AppCompatActivity) activityRef.get());
        actionBarHelper.setCartBadge((View.OnClickListener) activityRef.get(), ConversationCache.counter);
        // The new and old layouts use different option arrays for the dropdown.
        final int list = !isNewVersion ? LayoutIds.filterOptions : LayoutIds.filterOptionsNew;
        final String[] mArray = getResources().getStringArray(list);

        // A feedFilter outside 0 to 4 gets no dropdown at all.
        if (feedFilter == FILTER_UNREAD) {
            actionBarHelper
                    .setupTitleDropdown(mArray, getString(StringIds.titleUnread),
                            (ItemPickerListener) activityRef.get());
        } else if (feedFilter == 2) {
            actionBarHelper.setupTitleDropdown(mArray,
                    getString(StringIds.titleFiltered), (ItemPickerListener) activityRef.get());
        } else if (feedFilter == FILTER_DEFAULT) {
            actionBarHelper.setupTitleDropdown(mArray,
                    getString(isNewVersion ? StringIds.titleAllMessagesNew : StringIds.titleAllMessages),
                    (ItemPickerListener) activityRef.get());
        } else if (feedFilter == 3) {
            actionBarHelper.setupTitleDropdown(mArray,
                    getString(StringIds.titleDrafts), (ItemPickerListener) activityRef.get());
        } else if (feedFilter == 4) {
        	actionBarHelper.setupTitleDropdown(mArray,
                    getString(StringIds.titleArchived), (ItemPickerListener) activityRef.get());
        }
        // Touches on the title go to this activity; clicks on it open the recipient list dialog in
        // onClick.
        findViewById(ViewIds2.titleLayout).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.titleLayout).setOnTouchListener(activityRef.get());
        // The options icon sends its click to this activity's onClick.
        actionBarHelper
                .addTrailingImageButton(ViewIds.optionsIcon,
                        ViewIds.optionsIcon,
                        (View.OnClickListener) activityRef.get());
    }

    /**
     * Handles Back itself and consumes it by returning true; the Menu key opens the options popup
     * and is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final SharedPreferences prefs = getSharedPreferences(
                    PrefKeys.prefsName, Context.MODE_PRIVATE);
            final int subView = menuDrawer.getDrawerState();
            // Drawer states 8 and 4 close the drawer instead of leaving the screen.
            if (subView == 8
                    || subView == 4) {
                menuDrawer.closeMenu();
            } else {
                // When the landing page preference is not "MESSAGE" (compared ignoring case,
                // default "D"), the drawer selection goes back to the saved landing page index and
                // startup is rerun before finish().
                if (!prefs.getString("domain_landing_page", "D")
                        .equalsIgnoreCase("MESSAGE")) {
                    MenuDrawer.setSelectedIndex(prefs.getInt(
                            "landing_page_index",
                            PrefKeys.defaultLandingPageIndex));
                    Utility.onStartup();
                    suppressRefresh = true;
                }
                finish();
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            showOptionsPopup();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs once the service start completes. actionBarHelper is created before setupToolbar
     * because setupToolbar dereferences it, then the current filter's fetch is issued and its
     * cached list is bound.
     */
    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
        // Rebuilds the weak reference if it was never set or its activity was collected.
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(this);
        }
        final Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        actionBarHelper = new ToolbarManager(activityRef.get(), toolbar);
        setupToolbar();
        fetchFilteredFeeds();
        refreshFeedView(false);
    }

    /**
     * Dispatches clicks by view id; any id not listed here falls through to FeedsList.onClick.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == ViewIds2.titleLayout) {
            Utility.showListDialog((Activity) activityRef.get(),
                    recipientNames).show();
        } else if (id == ViewIds2.shareButton) {
            // The share button carries its MessageItem in the view tag; a missing or differently
            // typed tag does nothing.
            if (v.getTag() != null && v.getTag() instanceof MessageItem) {
                final MessageItem item = (MessageItem) v.getTag();
                final Intent i = new Intent(activityRef.get(),
                        ShareScreen.class);
                i.putExtra("shareValue", 224);
                i.putExtra("data", "");
                i.putExtra("feedId", item.feedId);
                suppressRefresh = true;
                startActivity(i);
            }
        } else if (id == ViewIds2.showAllButton) {
            // The show-all button shown on an empty unread list switches to the default filter.
            onIndexChanged(0);
        } else if (id == ViewIds2.optionsMenuButton) {
            showOptionsPopup();
        } else if (id == ViewIds2.feedItemLayout) {

            // Row views carry their adapter position as an Integer tag, used to index feeds.
            final int position = (Integer) v.getTag();
            if (v.getId() == -1)
                return;
            final MessageItem item = feeds.get(position);

            currentFeedId = item.itemId;
            FeedManager.getInstance();
            // Flagged feeds ignore taps.
            if (!FeedManager.isFeedFlagged(currentFeedId)) {
                // Positive ids open the item; a negative id with layoutMode 3 is instead reopened
                // for resending in retryFeedRequest, and other negative or zero ids do nothing.
                if (Integer.parseInt(item.feedId) > 0) {

                    // drafts open in the share screen for editing
                    if (feedFilter == 3) {
                        final Intent i = new Intent(activityRef.get(),
                                ShareScreen.class);
                        i.putExtra("feedId", item.feedId);
                        i.putExtra("message", item.displayName);
                        i.putExtra("FILTER_STRING", getString(StringIds.draftFilterLabel));
                        i.putExtra("isDirectMessage", true);
                        i.putExtra("isDraft", true);
                        i.putStringArrayListExtra("userIDList", ((ChatThread) item).userIds);
                        suppressRefresh = true;
                        startActivityForResult(i, REQUEST_SHARE_DRAFT);
                        return;
                    }

                    // Opening an unread item records its itemId for markFeedsRead and drops it
                    // from sectionFeeds, so the unread list loses it right away.
                    if (FeedManager.sectionFeeds.contains(item)) {
                        if (readFeedIds != null) {
                            readFeedIds.add(item.itemId);
                        }
                        FeedManager.getInstance();
                        FeedManager.removeSectionFeed(item);
                    }
                    Intent intent = new Intent(getApplicationContext(),
                            FeedDetailsView.class);
                    intent.putExtra("feedId", currentFeedId);
                    FeedManager.getInstance();
                    // The item is unhidden before its details open under request code 13.
                    FeedManager.setFeedHidden(currentFeedId, false);
                    suppressRefresh = true;
                    startActivityForResult(intent, 13);
                } else if (Integer.parseInt(item.feedId) < 0
                        && item.layoutMode == 3) {
                    // The list is redrawn before the share screen opens to resend the item.
                    refreshFeedView(false);
                    refreshEmptyState(false);
                    retryFeedRequest(item);
                }
            }
        } else if (id == ViewIds2.loadMoreButton) {
            loadNextPage();
        } else if (id == ViewIds2.readStatusButton) {
            // Toggles read state for the row at the tagged position. A new item is marked read
            // through the superclass; a read one, if FeedManager's feed map holds its feedId, is
            // flagged new locally, put at the head of sectionFeeds and reported unread to the
            // server.
            final int position = (Integer) v.getTag();
            selectedFeed = feeds.get(position);
            currentFeedId = selectedFeed.feedId;
            if (selectedFeed.markedNew)
                markSelectedFeedRead();
            else {
                final MessageItem item = selectedFeed;
                if (FeedManager.getFeedMap().containsKey(item.feedId)) {
                    if (item != null)
                        item.markedNew = true;
                    RequestUtility.markDirectUnreadById(item.feedId, (RequestProcessor) activityRef.get(),
                            (Context) activityRef.get());
                    FeedManager.sectionFeeds.add(0, item);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();

                    }
                }
            }

        } else {
            super.onClick(v);
        }
    }

    /**
     * Chooses the current filter's list and scans it for any item flagged new. If one exists the
     * popup gets three options, mark-all-read first; otherwise only the last two. For example,
     * archived filter 4 with one new item gives three options, and an empty or null list gives
     * two.
     */
    private void showOptionsPopup() {
        ArrayList<MessageItem> feeds = null;
        if (feedFilter == 1)
            feeds = FeedManager.sectionFeeds;
        else if (feedFilter == 2)
            feeds = FeedManager.listFeeds;
        else if (feedFilter == 3)
            feeds = FeedManager.favoriteFeeds;
        else if (feedFilter == 4)
            feeds = FeedManager.archivedFeeds;
        else
            feeds = FeedManager.itemList;

        boolean enable = false;
        if (feeds != null && !feeds.isEmpty()) {
            for (final MessageItem item : feeds) {
                if (item.markedNew) {
                    enable = true;
                    break;
                }
            }
        }

        int[] stringId = null;
        if (enable) {
            stringId = new int[]{StringIds.optionMarkAllRead,
                    StringIds.popupAlwaysShownOption, StringIds.popupLastOption};
        } else {

            stringId = new int[]{StringIds.popupAlwaysShownOption,
                    StringIds.popupLastOption};
        }

        // Popup clicks go to a PopupMenuItemClickListener built around this activity.
        optionsPopup = UiUtils.createListPopup(stringId, (Context) activityRef.get(),
                new PopupMenuItemClickListener(this, (byte) 0), getString(StringIds.optionMarkAllRead));

        // getDimension returns pixels and each term is truncated to int separately. With a toolbar
        // height of 56 px and a popup margin of 8 px, yOff is 28 + 8 = 36, and the popup sits 8 px
        // from the right edge, 36 px from the top.
        final View anchor = findViewById(ViewIds2.optionsMenuButton);
        final int xOff = (int) getResources().getDimension(
                ResourceIdsPrimary.popupMargin);
        int yOff = (int) (getResources().getDimension(
                ResourceIdsPrimary.toolbarHeight) / 2.0f);

        yOff += (int) getResources().getDimension(ResourceIdsPrimary.popupMargin);
        optionsPopup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, xOff,
                yOff);
    }

    /**
     * Uses the same filter-to-list choice as showOptionsPopup and returns true at the first item
     * flagged new; null or empty lists give false.
     */
    private boolean hasNewItems() {
        ArrayList<MessageItem> feeds = null;
        if (feedFilter == 1)
            feeds = FeedManager.sectionFeeds;
        else if (feedFilter == 2)
            feeds = FeedManager.listFeeds;
        else if (feedFilter == 3)
            feeds = FeedManager.favoriteFeeds;
        else if (feedFilter == 4)
            feeds = FeedManager.archivedFeeds;
        else
            feeds = FeedManager.itemList;
        if (feeds != null && !feeds.isEmpty()) {
            for (final MessageItem item : feeds) {
                if (item.markedNew)
                    return true;
            }
        }

        return false;
    }

    /**
     * Triggered when the list scrolls to its end; nothing happens while a page is loading or after
     * the server reported no more messages.
     */
    @Override
    public final void onScrolledToEnd() {
        if (!loadingMore && !noFeedsShown) {
            loadingMore = true;
            // Clearing the static flag lets fetchFilteredFeeds pass its guard even if an earlier
            // request never answered.
            requestInProgress = false;
            // A page is fetched only when the adapter already shows items.
            if (adapter.getItemCount() > 0) {
                fetchFilteredFeeds();
            }
        }
    }

    /**
     * Issues one fetch for the current filter unless one is in flight, then marks one in flight
     * until handleServerResponse clears the flag.
     */
    private void fetchFilteredFeeds() {
        if (!requestInProgress) {

            if (feedFilter == FILTER_UNREAD) {

                // Every filter except the default empties readFeedIds before fetching.
                if (readFeedIds != null) {
                    readFeedIds.clear();
                }
                RequestUtility.fetchDirectMessagesUnread(activityRef.get());
            } else if (feedFilter == 2) {

                if (readFeedIds != null) {
                    readFeedIds.clear();
                }
                // Filters 2, 3 and 4 use request codes 337, 462 and 463; those codes come back as
                // msg.arg1 in handleMessage, where 462 and 463 clear the drafts and archived hint
                // flags.
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        337);
            } else if (feedFilter == 3) {

                if (readFeedIds != null) {
                    readFeedIds.clear();
                }
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        462);
            } else if (feedFilter == 4) {

                if (readFeedIds != null) {
                    readFeedIds.clear();
                }
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        463);
            } else {
                RequestUtility.fetchDirectMessages(activityRef.get());
            }
            requestInProgress = true;
        }
    }

    @Override
    protected final void requestFeeds(int start, String tag) {
        if (!requestInProgress) {

            if (feedFilter == FILTER_UNREAD) {

                if (readFeedIds != null) {
                    readFeedIds.clear();
                }
                RequestUtility.fetchDirectMessagesUnread(activityRef.get());
            } else if (feedFilter == 2) {

                if (readFeedIds != null) {
                    readFeedIds.clear();
                }
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        337);
            } else if (feedFilter == 3) {

                if (readFeedIds != null) {
                    readFeedIds.clear();
                }
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        462);
            } else if (feedFilter == 4) {

                if (readFeedIds != null) {
                    readFeedIds.clear();
                }
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        463);
            } else {
                RequestUtility.fetchDirectMessages(activityRef.get());
            }
            requestInProgress = true;
        }
    }

    @Override
    protected final void refreshFeedView(boolean isAction) {
        if (feedFilter == 1)
            setFeeds(FeedManager.sectionFeeds);
        else if (feedFilter == 2)
            setFeeds(FeedManager.listFeeds);
        else if (feedFilter == 3)
            setFeeds(FeedManager.favoriteFeeds);
        else if (feedFilter == 4)
            setFeeds(FeedManager.archivedFeeds);
        else
            setFeeds(FeedManager.itemList);
        new StringBuilder().append("-------- FeedsCache.directMessagesParsed ")
                .append(FeedManager.isLoaded);
        if (FeedManager.isLoaded) {
            if (feedFilter == 1) {
                // bindFeedList sets hasMore and loading first, and the branches below override
                // them for the current filter.
                bindFeedList();
                if (FeedManager.sectionFeeds == null
                        || FeedManager.sectionFeeds.isEmpty()) {
                    findViewById(ViewIds2.emptyView).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.progressLayout)
                            .setVisibility(View.GONE);
                    ((TextView) findViewById(ViewIds2.emptyText))
                            .setText(Html.fromHtml(getString(StringIds.emptyUnreadText)));
                    // Only the unread empty state shows the show-all button, whose click switches
                    // to the default filter.
                    findViewById(ViewIds2.showAllButton).setVisibility(
                            View.VISIBLE);
                    findViewById(ViewIds2.showAllButton).setOnClickListener(
                            (View.OnClickListener) activityRef.get());
                    adapter.setHasMore(false);
                    adapter.setLoading(true);
                    adapter.notifyDataSetChanged();
                } else {
                    // The empty view and show-all button are hidden only if the empty view is
                    // currently shown.
                    if (findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE) {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.GONE);
                        findViewById(ViewIds2.showAllButton).setVisibility(
                                View.GONE);
                    }
                    findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                    adapter.setHasMore(true);
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            } else if (feedFilter == 2) {

                bindFeedList();
                if (FeedManager.listFeeds == null
                        || FeedManager.listFeeds.isEmpty()) {
                    findViewById(ViewIds2.emptyView).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(ViewIds2.emptyText))
                            .setText(getResources().getString(
                                    StringIds.emptyFilteredText));
                    findViewById(ViewIds2.showAllButton).setVisibility(View.GONE);
                    adapter.setHasMore(false);
                    adapter.setLoading(true);
                    adapter.notifyDataSetChanged();
                } else {
                    if (findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE) {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.GONE);
                        findViewById(ViewIds2.showAllButton).setVisibility(
                                View.GONE);
                    }
                    adapter.setHasMore(true);
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
                // For filter 2 the progress view is hidden whether or not the list is empty.
                findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
            } else if (feedFilter == 3) {
                bindFeedList();
                if (FeedManager.favoriteFeeds == null
                        || FeedManager.favoriteFeeds.isEmpty()) {
                    // keep the progress view until the first response arrives
                    if (showSharedEmptyHint) {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.GONE);
                        findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(ViewIds2.progressLayout).setVisibility(
                                View.GONE);
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.VISIBLE);
                        ((TextView) findViewById(ViewIds2.emptyText))
                                .setText(getResources().getString(
                                        StringIds.emptyDraftsText));
                    }
                    findViewById(ViewIds2.showAllButton).setVisibility(View.GONE);

                    adapter.setHasMore(false);
                    adapter.setLoading(true);
                    adapter.notifyDataSetChanged();
                } else {
                    // Once the drafts list has items, a later empty drafts list shows its empty
                    // text at once.
                    showSharedEmptyHint = false;
                    findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                    if (findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE) {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.GONE);
                        findViewById(ViewIds2.showAllButton).setVisibility(
                                View.GONE);
                    }

                    adapter.setHasMore(true);
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            } else if (feedFilter == 4) {

                bindFeedList();
                if (FeedManager.archivedFeeds == null
                        || FeedManager.archivedFeeds.isEmpty()) {
                    // keep the progress view until the first response arrives
                    if (showArchivedEmptyHint) {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.GONE);
                        findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.VISIBLE);
                        findViewById(ViewIds2.progressLayout).setVisibility(
                                View.GONE);
                        ((TextView) findViewById(ViewIds2.emptyText))
                                .setText(getResources().getString(
                                        StringIds.emptyArchivedText));
                    }
                    findViewById(ViewIds2.showAllButton).setVisibility(View.GONE);

                    adapter.setHasMore(false);
                    adapter.setLoading(true);
                    adapter.notifyDataSetChanged();
                } else {
                    showArchivedEmptyHint = false;
                    findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                    if (findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE) {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.GONE);
                        findViewById(ViewIds2.showAllButton).setVisibility(
                                View.GONE);
                    }

                    adapter.setHasMore(true);
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            } else {
                bindFeedList();
                if (FeedManager.itemList == null
                        || FeedManager.itemList.isEmpty()) {
                    findViewById(ViewIds2.emptyView).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(ViewIds2.emptyText))
                            .setText(StringIds.emptyMessagesText);
                    findViewById(ViewIds2.showAllButton).setVisibility(View.GONE);

                    // isAction is true when called from onResume without a network or after a
                    // MSG_STATE_DONE message, so only then can the user retry an empty default
                    // list.
                    if (isAction) {
                        findViewById(ViewIds2.retryButton).setVisibility(View.VISIBLE);
                        findViewById(ViewIds2.retryButton).setOnClickListener(
                                (View.OnClickListener) activityRef.get());
                    } else {
                        findViewById(ViewIds2.retryButton).setVisibility(View.GONE);
                    }
                    adapter.setHasMore(false);
                    adapter.setLoading(true);
                    adapter.notifyDataSetChanged();
                    findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                } else {
                    if (findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE) {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.GONE);
                    }
                    findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);

                    adapter.setHasMore(true);
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Not loaded yet: the list is still bound, but the progress view covers it.
            if (findViewById(ViewIds2.emptyView).getVisibility() == View.VISIBLE) {
                findViewById(ViewIds2.emptyView).setVisibility(View.GONE);
            }
            bindFeedList();
            findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
        }

        // The swipe container is shown after every refresh, loaded or not.
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing once the activity reference is gone. The first call creates the adapter over
     * feeds and sets up the recycler; later calls hand it the current feeds and allow paging only
     * when there are items and the server has not reported the end.
     */
    private void bindFeedList() {
        if (activityRef != null && activityRef.get() != null) {
            if (adapter == null) {
                adapter = new DirectMessagesAdapter(activityRef.get(), feeds,
                        (LoadMoreListener) activityRef.get(), feedRecycler,
                        activityRef.get(), this,
                        (View.OnClickListener) activityRef.get());
                UiUtils.setupRecyclerList(feedRecycler, ViewIds2.emptyView,
                        (Activity) activityRef.get(), swipeRefresh);
                feedRecycler.setAdapter(adapter);
            } else {
                adapter.replaceMessages(feeds);
                if (feeds.size() != 0 && !noFeedsShown)
                    adapter.setHasMore(true);
                else
                    adapter.setHasMore(false);
                adapter.notifyDataSetChanged();
                feedRecycler.setVisibility(View.VISIBLE);
                adapter.setLoading(false);

            }
            feedRecycler.requestFocus();
        }
    }

    /**
     * Rebuilds the toolbar on every resume and refreshes only while PushService runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        if (PushService.running) {
            if (Utility.isNetworkConnected2(DirectMessagesListView.this)) {
                refreshFeedView(false);
            } else {
                // Offline with cached default items, isLoaded is forced true so the cache shows
                // instead of the progress view; refreshFeedView(true) lets an empty default list
                // show the retry button.
                if (feedFilter == FILTER_DEFAULT
                        && FeedManager.itemList != null
                        && !FeedManager.itemList.isEmpty()) {
                    FeedManager.isLoaded = true;
                }
                refreshFeedView(true);
            }
        }
    }

    /**
     * Unless ChatDataManager.flagCG is set, a DirectMessagesRefreshRunnable runs on the message
     * handler one second after each start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!ChatDataManager.flagCG) {
            messageHandler.postDelayed(new DirectMessagesRefreshRunnable(
                    this), 1000L);
        }
    }

    /**
     * Same open, draft and retry flow as the row branch of onClick, but taking the position
     * directly and ignoring views whose id is -1.
     */
    private void onItemClicked(View v, final int position) {
        if (v.getId() == -1)
            return;
        final MessageItem item = feeds.get(position);

        currentFeedId = item.itemId;
        FeedManager.getInstance();
        if (!FeedManager.isFeedFlagged(currentFeedId)) {
            if (Integer.parseInt(item.feedId) > 0) {

                if (feedFilter == 3) {
                    final Intent i = new Intent(activityRef.get(),
                            ShareScreen.class);
                    i.putExtra("feedId", item.feedId);
                    i.putExtra("message", item.displayName);
                    i.putExtra("FILTER_STRING", getString(StringIds.draftFilterLabel));
                    i.putExtra("isDirectMessage", true);
                    i.putExtra("isDraft", true);
                    i.putStringArrayListExtra("userIDList", ((ChatThread) item).userIds);
                    suppressRefresh = true;
                    startActivityForResult(i, REQUEST_SHARE_DRAFT);
                    return;
                }

                if (FeedManager.sectionFeeds.contains(item)) {
                    if (readFeedIds != null) {
                        readFeedIds.add(item.itemId);
                    }
                    FeedManager.getInstance();
                    FeedManager.removeSectionFeed(item);
                }
                Intent intent = new Intent(getApplicationContext(),
                        FeedDetailsView.class);
                intent.putExtra("feedId", currentFeedId);
                FeedManager.getInstance();
                FeedManager.setFeedHidden(currentFeedId, false);
                suppressRefresh = true;
                startActivityForResult(intent, 13);
            } else if (Integer.parseInt(item.feedId) < 0
                    && item.layoutMode == 3) {
                refreshFeedView(false);
                refreshEmptyState(false);
                retryFeedRequest(item);
            }
        }
    }

    /** A direct message that failed to send opens in the share screen again to be resent. */
    private void retryFeedRequest(MessageItem item) {
        Intent intent = new Intent(activityRef.get(), ShareScreen.class);
        intent.putExtra("feedId", item.feedId);
        intent.putExtra("message", item.displayName);
        intent.putExtra("isDirectMessage", true);
        // Only ChatThread items carry recipient ids; other items open the share screen without
        // them.
        if (item instanceof ChatThread)
            intent.putStringArrayListExtra("userIDList", ((ChatThread) item).userIds);
        suppressRefresh = true;
        // Started without a result code, unlike opening a draft or the details screen.
        startActivity(intent);
    }

    /**
     * Opens an item the same way a row tap does. The positive test parses itemId through
     * currentFeedId, while the retry test parses feedId; both must be numeric strings or
     * Integer.parseInt throws NumberFormatException.
     */
    @Override
    protected final void openFeedDetails(final MessageItem item,
            final boolean isActivity) {
        currentFeedId = item.itemId;
        FeedManager.getInstance();
        if (!FeedManager.isFeedFlagged(currentFeedId)) {
            if (Integer.parseInt(currentFeedId) > 0) {

                if (feedFilter == 3) {
                    final Intent i = new Intent(activityRef.get(),
                            ShareScreen.class);
                    i.putExtra("feedId", currentFeedId);
                    i.putExtra("message", item.displayName);
                    i.putExtra("FILTER_STRING", getString(StringIds.draftFilterLabel));
                    i.putExtra("isDirectMessage", true);
                    i.putExtra("isDraft", true);
                    // Drafts must be ChatThread instances for this cast.
                    i.putStringArrayListExtra("userIDList", ((ChatThread) item).userIds);
                    suppressRefresh = true;
                    startActivityForResult(i, REQUEST_SHARE_DRAFT);
                    return;
                }

                if (FeedManager.sectionFeeds.contains(item)) {
                    if (readFeedIds != null) {
                        readFeedIds.add(item.itemId);
                    }
                    FeedManager.getInstance();
                    FeedManager.removeSectionFeed(item);
                }
                Intent intent = new Intent(getApplicationContext(),
                        FeedDetailsView.class);
                intent.putExtra("feedId", currentFeedId);
                FeedManager.getInstance();
                FeedManager.setFeedHidden(currentFeedId, false);
                suppressRefresh = true;
                startActivityForResult(intent, 13);
            } else if (Integer.parseInt(item.feedId) < 0
                    && item.layoutMode == 3) {
                refreshFeedView(false);
                refreshEmptyState(false);
                retryFeedRequest(item);
            }
        }
    }

    /**
     * Left empty; the toolbar is built in setupToolbar once the service start completes.
     */
    @Override
    protected final void setupActionBar() {
    }

    /**
     * Reopens the details screen under request code 13 when selectedFeed has a positive feedId,
     * passing currentFeedId as the extra. selectedFeed must not be null.
     */
    @Override
    protected final void resetModes() {
        if (Integer.parseInt(selectedFeed.feedId) > 0) {
            suppressRefresh = true;
            final Intent i = new Intent(activityRef.get(),
                    FeedDetailsView.class);
            i.putExtra("feedId", currentFeedId);
            startActivityForResult(i, 13);
        }
    }

    @Override
    protected void onDestroy() {
        new StringBuilder().append("onDestroy() - begin--")
                .append(FeedManager.getFeedMap().size());
        super.onDestroy();
        new StringBuilder().append("onDestroy() - end--")
                .append(FeedManager.getFeedMap().size());
    }

    /**
     * Keeps the swipe spinner in step with fetchStarted, but leaves it alone while the retry
     * button is visible or when either view is missing.
     */
    @Override
    protected final void updateRefreshSpinner() {
        if (swipeRefresh != null) {
            if (findViewById(ViewIds2.retryButton) != null) {
                if (findViewById(ViewIds2.retryButton).getVisibility() != View.VISIBLE) {
                    if (fetchStarted) {
                        swipeRefresh.setRefreshing(true);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        }
    }

    @Override
    protected final void refreshFeeds(boolean force) {
        if (!fetchStarted || force) {
            Message msg = messageHandler.obtainMessage(MSG_WHAT_CONTROL, -130,
                    -130);
            messageHandler.sendMessage(msg);

            if (feedFilter == 1) {
                // The unread and default filters build the request here: the unread one adds
                // filter=U and request code 302, the default one uses code 49. Both queue on the
                // secondary queue with the same parameter array headed by Engage.userId.
                final HttpRequest r = new HttpRequest(1,
                        "GET", PrefKeys.baseUrl + "feeds"
                        + "/" + "direct_messages.json?all_comments=N"
                        + "&" + "filter=U", Utility.getSessionCookie(),
                        302, new String[]{
                                Engage.userId, "0", "20", "2", "Y"},
                        ChatDataManager.engageComm, (RequestProcessor) activityRef.get(), null,
                        1);
                TransactionQManager.getInstance().addToSecondaryQueue(r);
            } else if (feedFilter == 2) {
                // Filters 2, 3 and 4 use codes 338, 464 and 465 here, while fetchFilteredFeeds
                // uses 337, 462 and 463; handleMessage treats each pair alike.
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        338);
            } else if (feedFilter == 3) {
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        464);
            } else if (feedFilter == 4) {
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        465);
            } else {
                final HttpRequest r = new HttpRequest(1,
                        "GET", PrefKeys.baseUrl + "feeds"
                        + "/" + "direct_messages.json?all_comments=N",
                        Utility.getSessionCookie(),
                        49, new String[]{
                                Engage.userId, "0", "20", "2", "Y"},
                        ChatDataManager.engageComm, (RequestProcessor) activityRef.get(), null,
                        1);
                TransactionQManager.getInstance().addToSecondaryQueue(r);
            }
            // Stays true until handleServerResponse clears it, so repeated unforced refreshes send
            // nothing.
            fetchStarted = true;
        }
    }

    /**
     * Sends a read mark for either currentFeedId (with FROM_SINGLE_FEED) or every id in
     * readFeedIds, then redraws at once without waiting for the answer. readFeedIds must not be
     * null because its size is always put in the table.
     */
    private void markFeedsRead(int from) {
        actionBarHelper.showProgress();
        String feedIds = "";
        if (from == FROM_SINGLE_FEED)
            feedIds = currentFeedId;
        else if (readFeedIds != null && !readFeedIds.isEmpty()) {
            int size = readFeedIds.size();
            String id = "";
            // Joins ids with commas and trims the final one: ["11", "12", "13"] becomes
            // "11,12,13". An empty list leaves feedIds as an empty string.
            for (int i = 0; i < size; i++) {
                id += readFeedIds.get(i) + ",";
            }
            if (id.length() != 0)
                id = id.substring(0, id.length() - 1);
            feedIds = id;
        }
        // "from" and "fromFilter" are the same keys handleServerResponse and handleMessage read
        // from the tag of request 63.
        Hashtable<String, Object> ht = new Hashtable<>();
        ht.put("feed_size", readFeedIds.size());
        ht.put("from", from);
        ht.put("fromFilter", feedFilter);
        ht.put("isDirectMessage", true);
        RequestUtility.fetchUrlWithParams(activityRef.get(), feedIds, ht);
        refreshFeedView(false);
    }

    /**
     * Loads more for the current filter until feeds reaches 400 items; at 400 or more nothing is
     * fetched.
     */
    @Override
    protected final void populateChatList() {
        // The unread filter fetches without checking loadingMore or FeedManager.isLoaded.
        if (feedFilter == 1) {
            if (feeds.size() >= 400)
                return;
            requestInProgress = false;
            fetchFilteredFeeds();
        } else if (feedFilter == 2) {
            // The other filters fetch only when no page is loading and the first load is done, and
            // they set loadingMore before the size check.
            if (!loadingMore && FeedManager.isLoaded) {
                loadingMore = true;
                if (feeds.size() >= 400)
                    return;
                requestInProgress = false;
                fetchFilteredFeeds();
            }
        } else if (feedFilter == 3) {
            if (!loadingMore && FeedManager.isLoaded) {
                loadingMore = true;
                if (feeds.size() >= 400)
                    return;
                requestInProgress = false;
                fetchFilteredFeeds();
            }
        } else if (feedFilter == 4) {
            if (!loadingMore && FeedManager.isLoaded) {
                loadingMore = true;
                if (feeds.size() >= 400)
                    return;
                requestInProgress = false;
                fetchFilteredFeeds();
            }
        } else {
            if (!loadingMore && FeedManager.isLoaded) {
                loadingMore = true;
                if (feeds.size() < 400) {
                    requestInProgress = false;
                    fetchFilteredFeeds();
                }
            }
        }
    }

    /**
     * The superclass handles the response first, and its result is returned unchanged. Every
     * response, cached or not, clears fetchStarted, requestInProgress and loadingMore so the next
     * fetch or page can start.
     */
    @Override
    public final Response2 handleServerResponse(
            HttpRequest2 request) {
        final Response2 req = super.handleServerResponse(request);

        fetchStarted = false;

        requestInProgress = false;
        loadingMore = false;

        final int reqtype = request.requestCode;
        // Only live responses mark the feeds loaded and post a message; cached ones change no
        // views here.
        if (!req.fromCache) {
            FeedManager.isLoaded = true;
            if (req.failed) {
                // For a failed request 63, any "from" other than 1 adds one to the unread count.
                // The failure is posted with arg1 63 and MSG_STATE_DONE, which handleMessage
                // answers by hiding the progress.
                if (reqtype == 63) {
                    final int from = (Integer) ((Hashtable) request.tag)
                            .get("from");
                    if (from != 1)
                        ChatDataManager.unreadDirectMessageCount++;
                    Message msg = messageHandler.obtainMessage(
                            1, reqtype,
                            MSG_STATE_DONE);
                    messageHandler.sendMessage(msg);
                } else if (reqtype == 472)
                    messageHandler.sendMessage(messageHandler.obtainMessage(
                            1,
                            4,
                            MSG_STATE_DONE));
                else
                    messageHandler.sendMessage(messageHandler.obtainMessage(
                            1, 4,
                            MSG_STATE_DONE));
            } else if (reqtype == 63) {
                // A successful request 63 with "from" 1 empties readFeedIds, and the request tag
                // rides along as msg.obj for handleMessage.
                final int from = (Integer) ((Hashtable) request.tag)
                        .get("from");
                if (from == 1)
                    readFeedIds.clear();
                Message msg = messageHandler.obtainMessage(
                        1, reqtype,
                        MSG_STATE_FAILED, request.tag);
                messageHandler.sendMessage(msg);
            } else {
                // Other successful requests are posted with their own code and MSG_STATE_FAILED;
                // handleMessage's generic branch for that marker refreshes the list and applies
                // per-code effects.
                messageHandler.sendMessage(messageHandler.obtainMessage(
                        1, reqtype,
                        MSG_STATE_FAILED));
            }
        }

        return req;
    }

    /**
     * Codes 42, 8 and 216 reach the generic MSG_STATE_FAILED branch of handleMessage, which
     * redraws and stops the spinner. Code 1 is handled in handleMessage by a forced refreshFeeds,
     * so that error triggers a new first-page fetch.
     */
    @Override
    public final void onErrorCode(int requestType) {
        if (requestType == 42
                || requestType == 8
                || requestType == 216) {
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    1, requestType,
                    MSG_STATE_FAILED));
        } else if (requestType == 1) {
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    1, requestType,
                    MSG_STATE_FAILED));
        }
    }

    /**
     * Runs the Messages posted above. For what 1, arg1 is a request code and arg2 one of the two
     * state markers; for MSG_WHAT_CONTROL, arg1 is the action.
     */
    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            // These four request codes are left entirely to FeedsList.
            if (msg.arg1 == 137
                    || msg.arg1 == 138
                    || msg.arg1 == 275
                    || msg.arg1 == 346) {
                super.handleMessage(msg);
            } else if (msg.arg1 == 63) {
                if (msg.arg2 == MSG_STATE_DONE)
                    actionBarHelper.hideProgress();
                else if (msg.arg2 == MSG_STATE_FAILED) {
                    final int result = (Integer) ((Hashtable) msg.obj)
                            .get("from");
                    // A missing "fromFilter" counts as the default filter.
                    final int filter = (((Hashtable) msg.obj).get("fromFilter") != null) ? (Integer) ((Hashtable) msg.obj)
                            .get("fromFilter") : 0;
                    // After a successful read mark sent with "from" 1 on the default filter, the
                    // shown list is emptied and scrolled to the top. It is refilled by a new fetch
                    // if the unread count is non-zero, otherwise by redrawing the cached list.
                    if (result == 1
                            && filter == FILTER_DEFAULT) {
                        actionBarHelper.hideProgress();
                        feeds.clear();
                        visibleItemIndex = 0;
                        if (ChatDataManager.unreadDirectMessageCount != 0) {
                            populateChatList();
                        } else {
                            setupToolbar();
                            refreshFeedView(false);
                        }
                    } else {
                        actionBarHelper.hideProgress();
                        refreshFeedView(false);
                    }
                }
            } else if (msg.arg1 == 1) {
                refreshFeeds(true);
            } else if (msg.arg1 == 472 && msg.arg2 == MSG_STATE_DONE) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else if (msg.arg2 == MSG_STATE_DONE) {
                actionBarHelper.hideProgress();
                refreshFeedView(true);
            } else if (msg.arg2 == MSG_STATE_FAILED) {
                actionBarHelper.hideProgress();
                if (msg.arg1 == 462
                        || msg.arg1 == 464) {
                    // A response for drafts (462, 464) or archived (463, 465) ends the "still
                    // loading" look of that empty list.
                    showSharedEmptyHint = false;
                } else if (msg.arg1 == 463
                        || msg.arg1 == 465) {
                    showArchivedEmptyHint = false;
                }
                refreshFeedView(false);
                // Any dialog fragment tagged "IMPLICIT_LOGGING" is removed after such a response,
                // and the pull-to-refresh spinner stops.
                DialogFragmentHelper.removeDialogFragment(activityRef.get(), "IMPLICIT_LOGGING");

                hideRefreshing();

                // For request 467 the toast text depends on the pinned2 state copied into
                // feedUnsubscribed when the context menu opened.
                if (msg.arg1 == 467) {
                    if (!feedUnsubscribed) {
                        Toast.makeText(activityRef.get(), getString(StringIds.statusChangedToast), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(activityRef.get(), getString(StringIds.statusRevertedToast), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // After any first-page or filtered list fetch, passcode setup is shown if needed.
                if (msg.arg1 == 337
                        || msg.arg1 == 338
                        || msg.arg1 == 41
                        || msg.arg1 == 49
                        || msg.arg1 == 301
                        || msg.arg1 == 302) {
                    Utility.showPasscodeSetupIfNeeded(activityRef.get());
                }
            } else {
                super.handleMessage(msg);
            }
        } else if (msg.what == MSG_WHAT_CONTROL) {
            // Acts only while the retry button is visible: the empty view is hidden, then an empty
            // filter list shows the progress view and a non-empty or null one shows the swipe
            // spinner.
            if (msg.arg1 == -130) {
                if (findViewById(ViewIds2.retryButton) != null) {
                    if (findViewById(ViewIds2.retryButton).getVisibility() == View.VISIBLE) {
                        findViewById(ViewIds2.emptyView).setVisibility(
                                View.GONE);
                        if (feedFilter == 1) {

                            if (FeedManager.sectionFeeds != null
                                    && FeedManager.sectionFeeds.isEmpty()) {
                                findViewById(ViewIds2.progressLayout)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                swipeRefresh.setRefreshing(true);
                            }
                        } else if (feedFilter == 2) {
                            if (FeedManager.listFeeds != null
                                    && FeedManager.listFeeds.isEmpty()) {
                                findViewById(ViewIds2.progressLayout)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                swipeRefresh.setRefreshing(true);
                            }
                        } else if (feedFilter == 3) {
                            if (FeedManager.favoriteFeeds != null
                                    && FeedManager.favoriteFeeds.isEmpty()) {
                                findViewById(ViewIds2.progressLayout)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                swipeRefresh.setRefreshing(true);
                            }
                        } else if (feedFilter == 4) {
                        	if (FeedManager.archivedFeeds != null
                                    && FeedManager.archivedFeeds.isEmpty()) {
                                findViewById(ViewIds2.progressLayout)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                swipeRefresh.setRefreshing(true);
                            }
                        } else {
                            if (FeedManager.itemList != null
                                    && FeedManager.itemList.isEmpty()) {
                                findViewById(ViewIds2.progressLayout)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                swipeRefresh.setRefreshing(true);
                            }
                        }
                    }
                }
            } else if (msg.arg1 == -129) {
                // Refreshes only when the referenced activity is exactly this class, not a
                // subclass.
                if (activityRef.get() != null
                        && activityRef.get().getClass() == DirectMessagesListView.class) {
                    refreshFeedView(false);
                }
            } else if (msg.arg1 == -131) {
                actionBarHelper.hideProgress();
                Toast.makeText(getApplicationContext(),
                        getString(StringIds.noMoreMessagesToast), Toast.LENGTH_SHORT)
                        .show();
                noFeedsShown = true;
                refreshFeedView(false);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    @Override
    public final void onIndexChanged(int position) {
        final SharedPreferences settings = getSharedPreferences(
                PrefKeys.prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        if (feedFilter == position)
            return;
        feedFilter = position;
        editor.putInt("dm_feed_filter", feedFilter);
        editor.apply();

        if (position == FILTER_DEFAULT) {
            setupToolbar();
            // isEmpty() is called directly on these lists, so they must not be null when switching
            // to their filter.
            if (FeedManager.itemList.isEmpty())
                RequestUtility.fetchDirectMessages(activityRef.get());
            if (FeedManager.itemList != null
                    && FeedManager.itemList.size() > 0) {
                refreshFeedView(false);
            } else {
                if (actionBarHelper != null)
                    actionBarHelper.hideProgress();
                findViewById(ViewIds2.emptyView)
                        .setVisibility(View.GONE);
                refreshFeedView(false);
                findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
            }
        } else if (position == 2) {
            setupToolbar();
            if (FeedManager.listFeeds.isEmpty())
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        337);
            if (FeedManager.listFeeds != null
                    && FeedManager.listFeeds.size() > 0) {
                refreshFeedView(false);
            } else {
                if (actionBarHelper != null)
                    actionBarHelper.hideProgress();
                findViewById(ViewIds2.emptyView)
                        .setVisibility(View.GONE);
                findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
                refreshFeedView(false);
            }
        } else if (position == FILTER_UNREAD) {
            setupToolbar();
            // With no default-list items, isLoaded and fetchStarted are reset so
            // refreshFeeds(false) is not blocked and the progress view shows until the unread
            // response arrives.
            if (FeedManager.itemList != null
                    && FeedManager.itemList.size() == 0) {
                FeedManager.isLoaded = false;
                fetchStarted = false;
                refreshFeeds(false);
                if (actionBarHelper != null) {
                    actionBarHelper.showProgress();
                }
                findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
                refreshFeedView(false);
            }
            if (FeedManager.itemList != null
                    && FeedManager.itemList.size() > 0) {
                refreshFeedView(false);
            } else {
                refreshFeedView(false);
                findViewById(ViewIds2.emptyView)
                        .setVisibility(View.GONE);
                findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
            }
        } else if (position == 3) {
            setupToolbar();
            if (FeedManager.favoriteFeeds.isEmpty())
                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        462);
            if (FeedManager.favoriteFeeds != null
                    && FeedManager.favoriteFeeds.size() > 0) {
                refreshFeedView(false);
            } else {
                if (actionBarHelper != null)
                    actionBarHelper.hideProgress();
                findViewById(ViewIds2.emptyView)
                        .setVisibility(View.GONE);
                findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
                refreshFeedView(false);
            }
        } else if (position == 4) {

            setupToolbar();
            if (FeedManager.archivedFeeds.isEmpty()) {

                // Resetting the hint keeps the empty archived list looking loaded-in-progress
                // until its 463 response arrives.
                showArchivedEmptyHint = true;

                RequestUtility.fetchDirectMessagesByFilter(activityRef.get(),
                        463);
            }

            if (FeedManager.archivedFeeds != null
                    && FeedManager.archivedFeeds.size() > 0) {
                refreshFeedView(false);
            } else {
                if (actionBarHelper != null)
                    actionBarHelper.hideProgress();
                findViewById(ViewIds2.emptyView)
                        .setVisibility(View.GONE);
                findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
                refreshFeedView(false);
            }
            new StringBuilder().append("@@ Archived Size : ")
                    .append(FeedManager.archivedFeeds.size());
        }
    }

    /**
     * Points feeds at the current filter's list, then redraws it and refreshes its empty state.
     */
    @Override
    protected final void populateNotificationList() {
        if (feedFilter == 1)
            setFeeds(FeedManager.sectionFeeds);
        else if (feedFilter == 2)
            setFeeds(FeedManager.listFeeds);
        else if (feedFilter == 3)
            setFeeds(FeedManager.favoriteFeeds);
        else if (feedFilter == 4)
            setFeeds(FeedManager.archivedFeeds);

        else
            setFeeds(FeedManager.itemList);
        refreshFeedView(false);
        refreshEmptyState(false);
    }

    /**
     * Treats a played item as read: its id joins readFeedIds and the item leaves sectionFeeds by
     * id. readFeedIds must not be null.
     */
    @Override
    public final void onPlaybackAction(String feedId) {
        readFeedIds.add(feedId);
        FeedManager.getInstance();
        FeedManager.removeSectionFeedById(feedId);
    }

    /**
     * Uses the thread's summary2 as heading when it has a contact, otherwise the superclass
     * heading. selectedFeed must be a ChatThread.
     */
    @Override
    public final void setMenuHeading() {
        if (((ChatThread) selectedFeed).contact != null) {
            menuHeading = ((ChatThread) selectedFeed).summary2;
        } else
            super.setMenuHeading();
    }

    /**
     * A long-pressed row becomes the selected message, which the context menu then acts on.
     */
    final void onItemLongClick(View v, int position) {
        // A position outside feeds leaves the previous selection in place.
        if (position >= 0 && position < feeds.size()) {
            selectedFeed = feeds.get(position);
            currentFeedId = selectedFeed.feedId;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        // On the new layout an archived thread offers only delete, without the superclass items.
        // Other threads get the superclass items plus mute and pin toggles labelled from the
        // thread's current state, in orders 13 and 14.
        if (isNewVersion) {
            if (((ChatThread) selectedFeed).archived2) {
                menu.add(0, MENU_ITEM_DELETE, 13, getString(StringIds.deleteMessageTitle));
                return;
            }
            super.onCreateContextMenu(menu, v, menuInfo);
            menu.add(
                    0,
                    MENU_ITEM_PRIMARY,
                    13,
                    getString(((ChatThread) selectedFeed).muted2 ? StringIds.unmuteOption
                            : StringIds.muteOption));
            menu.add(
                    0,
                    MENU_ITEM_SECONDARY,
                    14,
                    getString(((ChatThread) selectedFeed).pinned2 ? StringIds.unpinOption
                            : StringIds.pinOption));
            // Recorded here so the toast after request 467 matches the state the user saw in the
            // menu.
            feedUnsubscribed = ((ChatThread) selectedFeed).pinned2;
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);

        }
    }

    /**
     * The mute toggle sends a mute request and redraws, the pin toggle sends archiveDirectMessage,
     * and delete opens a confirmation dialog. Each does nothing without a selection, and the
     * superclass result is returned for every item, these included.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_PRIMARY:
                if (selectedFeed != null) {
                    RequestUtility.muteDirectMessage((RequestProcessor) activityRef.get(),
                            selectedFeed, (Context) activityRef.get());
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                break;
            case MENU_ITEM_SECONDARY:
                if (selectedFeed != null) {
                    RequestUtility.archiveDirectMessage((RequestProcessor) activityRef.get(),
                            selectedFeed, (Context) activityRef.get());
                }
                break;
            case MENU_ITEM_DELETE:
                if (selectedFeed != null) {
                    showDeleteDialog();
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected final int getMenuTitleRes() {
        return StringIds.menuTitle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == REQUEST_SHARE_DRAFT && feedFilter == 3)
            adapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items; menu actions come from the toolbar popup that
        // showOptionsPopup builds.
        return true;
    }

    /**
     * Builds a fresh cancelable delete confirmation each time, closable by a touch outside; its
     * button clicks go to this activity's onClick.
     */
    @Override
    protected final void showDeleteDialog() {
    	feedMenuDialog = null;
        feedMenuDialog = UiUtils.createTextDialogRes((Activity) activityRef.get(),
                (View.OnClickListener) activityRef.get(), StringIds.deleteDialogMessage,
                StringIds.deleteDialogButton);
        feedMenuDialog.setTitle(StringIds.deleteMessageTitle);
        feedMenuDialog.setCancelable(true);
        feedMenuDialog.setCanceledOnTouchOutside(true);
        feedMenuDialog.show();
    }

    /**
     * Same local unread marking as the read-status branch of onClick: only for feeds in
     * FeedManager's feed map, flagged new, put at the head of sectionFeeds and reported to the
     * server.
     */
    private void markFeedUnread(MessageItem theSelectedFeed) {
        if (FeedManager.getFeedMap().containsKey(theSelectedFeed.feedId)) {
            if (theSelectedFeed != null)
                theSelectedFeed.markedNew = true;
            RequestUtility.markDirectUnreadById(theSelectedFeed.feedId,
                    (RequestProcessor) activityRef.get(), (Context) activityRef.get());
            FeedManager.sectionFeeds.add(0, theSelectedFeed);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void reloadWhatsNew() {

    }

    /**
     * Returns true without changing the menu, so the empty menu from onCreateOptionsMenu stays as
     * it is.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected final void populateOptions() {

    }

}
