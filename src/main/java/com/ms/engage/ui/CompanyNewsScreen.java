/*
 * Shows a list of news posts for one company entry. The posts live in the screen's own `feeds`
 * list, which is copied from the shared FeedManager.commentFeeds cache and drawn by one of two
 * adapters, chosen from the stored server version. Loading starts in onStart when the list is
 * empty; replies pass through handleServerResponse, which posts what 2 handler messages, and
 * handleMessage then copies the cache into feeds through updateFeeds and redraws with
 * populateMessageList. loadMore and onScroll page by setting offset to the item count, and at 200
 * items they open the website instead. Reaction, share and count clicks reach onClick with the
 * post in the view's tag, while context-menu actions work on selectedFeed and links, which
 * extractLinks fills.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.AttrIds;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.MenuItem3;
import unnamed.MessageItem;
import unnamed.ModelCallback;
import unnamed.Response2;
import unnamed.RunListener;

/**
 * Receives clicks, list scroll events, push and IM callbacks and picker choices itself, and often
 * passes itself, through activityRef.get(), wherever a listener or context is needed.
 */
@SuppressLint("ClickableViewAccessibility")
public class CompanyNewsScreen extends EngageBaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener, AbsListView.OnScrollListener, LoadMoreListener, MapReadyListener, RunListener, ItemPickerListener, ModelCallback {
    private final static String LOG_TAG = CompanyNewsScreen.class.getSimpleName();
    private static final int MODE_LOADING = 5;
    private static final int MODE_ERROR = 6;
    private static final int MODE_EMPTY = 7;
    private static final int MODE_LIST = 10;
    private static final int MODE_REFRESH = 11;
    private static final int MODE_FOOTER = 12;
    private static final int MSG_RESULT_OK = 1;
    private static final int MSG_RESULT_ERROR = 2;
    /**
     * arg2 value that sends handleMessage into its redraw-only branch instead of copying the cache
     * again.
     */
    private static final int MSG_RESULT_RETRY = 4;
    /**
     * Paging cap used by loadMore and onScroll: with 190 items a fetch at offset 190 still runs,
     * while with 200 the website opens instead.
     */
    private static final int MAX_OFFSET_ITEMS = 200;
    /**
     * Company entry taken from ChatDataManager.extraMembers by the intent's "id". It stays null
     * without that extra or a match, and its minCount receives the total_entries header of each
     * fresh news reply.
     */
    MenuItem3 company;
    /**
     * Start index sent with each news request; set to feeds.size() before each load-more fetch, so
     * the next page follows the items already held.
     */
    int offset = 0;
    String companyId;
    /**
     * Static so that the static openLikeMembers can reach the screen. Each onCreate points it at
     * the newest instance, and clearReferences clears it only while it still points at the
     * instance being destroyed.
     */
    private static WeakReference<CompanyNewsScreen> activityRef;
    private ToolbarManager toolbarHelper;
    // UI view references
    private LinearLayout loadingContainer;
    private SwipeRefreshLayout swipeRefresh;
    private EmptyRecyclerView newsList;
    /**
     * Lazily inflated load-more footer; it is nulled after list updates, so the next scroll to the
     * end builds a fresh one.
     */
    private View footerView3;
    /**
     * Built when isNewVersion is false; newsAdapter plays the same part when it is true.
     */
    private CompanyNewsListAdapter legacyAdapter;
    private CompanyNewsAdapter newsAdapter;
    /**
     * Created by context item 4 and dismissed when its OK or Cancel button reaches onClick.
     */
    private Dialog infoDialog;
    /**
     * Reaction picker opened from a reactions_view click. The reaction action branches of onClick
     * dismiss it, so they rely on it having been shown first.
     */
    private Dialog reactionPopup;
    // Data collections
    private ArrayList<MessageItem> feeds;
    /**
     * Set while a load-more fetch is in flight, so repeated end-of-list scrolls send one request;
     * resetLoadingState clears it.
     */
    private boolean loadingMore;
    /**
     * Sent with each news request. It is 2 when the intent has no FROM_WHICH_SCREEN extra, and 0
     * when the key holds a non-int value.
     */
    private int fromScreen;
    /**
     * Read from the intent only when FROM_WHICH_SCREEN is present; otherwise it stays null.
     */
    private String conversationId;
    /**
     * Post the context-menu actions work on; extractLinks sets it from the long-pressed row.
     */
    private MessageItem selectedFeed;
    /**
     * True picks CompanyNewsAdapter, false picks CompanyNewsListAdapter.
     */
    private boolean isNewVersion;
    /**
     * Link targets found in the selected post's text; null when extractLinks found no URL spans or
     * failed.
     */
    private List<String> links = null;
    /**
     * Set after a like from the context menu; resetLoadingState clears it.
     */
    private boolean refreshPending;
    /**
     * When true, updateFeeds keeps the current list if the cache holds the same number of items.
     */
    private boolean loadError;
    /**
     * One-shot flag: the next updateFeeds keeps the current list and clears the flag.
     */
    private boolean skipReload;
    private boolean initialized;

    /**
     * Starts on the newer adapter; onCreate replaces this with the result of the stored version
     * check.
     */
    public CompanyNewsScreen() {
        isNewVersion = true;
    }

    /**
     * Builds the screen in a fixed order: the static reference first, then views, adapter choice,
     * cached posts, intent extras and toolbar. No fetch happens here; onStart decides whether one
     * is needed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(ResourceIds.company_news_screen);
        // Every activityRef.get() below must return this instance, so any reference left by an
        // earlier instance is replaced first.
        activityRef = new WeakReference<>(this);

        Toolbar mToolbar = findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), mToolbar);

        loadingContainer = findViewById(ViewIds2.loading_layout);
        swipeRefresh = findViewById(ViewIds2.swipe_refresh_layout);
        UiUtils.setupSwipeRefresh(swipeRefresh, activityRef.get());

        // Servers at version 12.6 or later use the newer adapter
        SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        String ss = preferences.getString("mangoapps_current_version", "0.0");
        // Versions are compared part by part as numbers. "12.6", "12.10" and "13.0" pick the newer
        // adapter; the default "0.0", used when the preference is unset, picks the legacy one.
        isNewVersion = Utility.compareVersions(ss, "12.6") >= 0;

        newsList = findViewById(ViewIds2.news_list);
        TextView emptyListView = findViewById(ViewIds2.empty_text);

        emptyListView.setText(String.format(getString(StringIds.no_items_format), LabelStrings.companyNewsLabel));
        UiUtils.setupRecyclerView(newsList, ViewIds2.empty_text, activityRef.get(), swipeRefresh);
        // With the newer adapter, the first item decoration on the list is removed if one exists.
        if (isNewVersion) {
            final RecyclerView.ItemDecoration itemDecoration = newsList.getItemDecorationAt(0);
            if (itemDecoration != null)
                newsList.removeItemDecoration(itemDecoration);
        }
        swipeRefresh.setEnabled(true);

        // Seeding from the shared cache lets a reopened screen show earlier posts at once, and
        // onStart then skips the fetch because the list is not empty.
        feeds = new ArrayList<>();
        if (FeedManager.commentFeeds.size() > 0)
            feeds.addAll(FeedManager.commentFeeds);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // "id" selects the company entry, and FROM_WHICH_SCREEN with conversation_id are sent with
        // each request. Without extras, or without FROM_WHICH_SCREEN, fromScreen is 2 and
        // conversationId stays null.
        if (bundle != null) {
            if (bundle.getString("id") != null) {
                companyId = bundle.getString("id");
            }
            if (companyId != null)
                company = ChatDataManager.extraMembers.get(companyId);

            if (bundle.containsKey("FROM_WHICH_SCREEN")) {
                fromScreen = bundle.getInt("FROM_WHICH_SCREEN", 0);
                conversationId = bundle.getString("conversation_id");
            } else {
                fromScreen = 2;
            }
        } else {
            fromScreen = 2;
        }
        String title = LabelStrings.companyNewsLabel;
        // Inside a parent activity the action bar is hidden and the toolbar left alone.
        // Standalone, the toolbar gets the title with a back control, the chat badge count and the
        // title colour.
        if((this.getParent()!=null) && (this.getSupportActionBar()!=null)) // hosted inside a parent activity
        {
            this.getSupportActionBar().hide();
        }
        else{
            toolbarHelper.clearActions();
            toolbarHelper.setTitleWithBack(title,activityRef.get(),true);
            toolbarHelper.clearActions();
            toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
            toolbarHelper.setTitleWithBack(title, this,true);
            toolbarHelper.setTitleColor(ColorIds.header_title);
        }
        initialized = true;


        // The pull-to-refresh handler is given this screen to act on.
        swipeRefresh.setOnRefreshListener(new CompanyNewsRefreshListener(this));

    }

    /**
     * Runs on every return to the foreground. The push-service registration made here is undone in
     * onPause and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Show the items already loaded, if any; otherwise fetch them or show the offline message.
        if (feeds.size() == 0) {
            if (Utility.isNetworkAvailable(activityRef.get())) {
                fetchFeeds();
            } else {
                // With no network and no items, the empty view shows the offline text and the
                // loading panel is hidden, so the screen is not left spinning.
                TextView mErrorView = findViewById(ViewIds2.empty_text);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.setText(StringIds.no_connection_empty_text);
                swipeRefresh.setVisibility(View.VISIBLE);
                newsList.setEmptyView(mErrorView);

                loadingContainer.setVisibility(View.GONE);
            }
        } else {
            // An offline start with cached items still draws them. It then posts the no-connection
            // text to the base handler as a what -1 message and clears every loading flag, so a
            // later scroll can page again.
            populateMessageList();
            if (!Utility.isNetworkAvailable(activityRef.get())) {
                Message msg = handler.obtainMessage(-1, 0, 0, getResources().getString(StringIds.no_connection_message));
                handler.sendMessage(msg);
                swipeRefresh.setRefreshing(false);
                resetLoadingState();
            }
        }
        // Only while the push service runs and has an instance does this screen become the
        // presence handler and IM listener; the chat badge is refreshed from the conversation
        // counter at the same time.
        if (PushService.running) {
            PushService serviceInstance = PushService.getInstance();
            if (serviceInstance != null) {
                ChatDataManager.presenceHandler = activityRef.get();
                toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
                serviceInstance.imListener = activityRef.get();
                serviceInstance.setGotImListener(activityRef.get());
            }
        }
    }

    /**
     * Builds the load-more footer once; while footerView3 is non-null, later calls do nothing.
     * Footer clicks go to this screen's onClick, which passes ids it does not handle to the base
     * class.
     */
    private void setupPopup() {
        if (footerView3 == null) {
            footerView3 = View.inflate(activityRef.get(), ResourceIds.footer_layout, null);
            TextView tv = footerView3.findViewById(ViewIds2.footer_text);
            tv.setText(getResources().getString(StringIds.load_more_text) + " " + LabelStrings.companyNewsLabel);
            footerView3.setOnClickListener(activityRef.get());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the got-IM listener is dropped on pause; the IM listener and the presence handler stay
     * until onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Detach the push listener.
        PushService serviceInstance = PushService.getInstance();
        if (serviceInstance != null) {
            serviceInstance.setGotImListener(null);
        }
    }

    /**
     * Clears the presence handler and removes this screen as IM listener, undoing what onStart
     * set.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PushService serviceInstance = PushService.getInstance();
        if (serviceInstance != null) {
            ChatDataManager.presenceHandler = null;
            serviceInstance.removeImListener(activityRef.get());
        }
    }

    /**
     * Starts a new fetch at the current offset; the loaded items stay until a reply arrives.
     */
    private void resetModes() {
        fetchFeeds();
    }

    /**
     * Sends the same news request as fetchFeeds, but an exception here propagates to the caller
     * instead of being logged.
     */
    @Override
    protected final void loadFeedsFromServer() {
        RequestUtility.fetchPostFeeds(activityRef.get(), offset, fromScreen, conversationId);
    }

    /**
     * Lets the base class parse the reply first, then acts only on fresh replies (fromCache
     * false). A failed 324 request posts a redraw of the current list, a failed reply of any code
     * posts its body text, and a successful 324 reply posts a reload from the cache. The loading
     * panel is hidden for every reply.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        Response2 response = super.handleServerResponse(request);
        int actionCode = request.requestCode;
        if (!response.fromCache) {
            if (response.failed) {
                String content = response.body;
                if (response.errorMessage != null
                        && response.errorMessage.trim().length() > 0) {
                    // content was read before this, so clearing body for a "Not Specified" error
                    // still lets the body text be shown below.
                    if (response.errorMessage.equalsIgnoreCase("Not Specified")) {
                        response.body = null;
                    }
                }
                // On failure this posts what 2 with arg2 MSG_RESULT_RETRY. handleMessage answers
                // that by clearing loadError, stopping the refresh spinner and redrawing from the
                // current feeds list; it does not copy FeedManager.commentFeeds.
                if (actionCode == 324) {
                    Message msg = handler.obtainMessage(2, actionCode, MSG_RESULT_RETRY, content);
                    handler.sendMessage(msg);
                }
                // Body text of a failed reply goes to the base handler as a what -1 message; null
                // or blank bodies are skipped.
                if (content != null && content.trim().length() > 0) {
                    Message msg = handler.obtainMessage(-1, 0, 0, content);
                    handler.sendMessage(msg);
                }
            } else {
                if (actionCode == 324 && activityRef != null) {
                    // arg2 3 is not MSG_RESULT_RETRY, so handleMessage takes its reload branch and
                    // copies FeedManager.commentFeeds into feeds.
                    Message msg = handler.obtainMessage(2, actionCode, 3);
                    handler.sendMessage(msg);
                    newsList.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns a missing header into "null", which the check
                    // below skips; a header of 120 stores "120" in company.minCount.
                    String countStr = "" + response.headers.get("total_entries");
                    if (company != null && !countStr.equals("null"))
                        company.minCount = countStr;
                }
                response.fromCache = true;
            }
        }
        loadingContainer.setVisibility(View.GONE);
        return response;
    }

    /**
     * Makes the same fetch, offline or redraw decision as onStart, without the push-service
     * registration.
     */
    private void populateNotificationList() {
        if (feeds.size() == 0) {
            if (Utility.isNetworkAvailable(activityRef.get())) {
                fetchFeeds();
            } else {
                TextView mErrorView = findViewById(ViewIds2.empty_text);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.setText(StringIds.no_connection_empty_text);
                swipeRefresh.setVisibility(View.VISIBLE);
                newsList.setEmptyView(mErrorView);

                loadingContainer.setVisibility(View.GONE);
            }
        } else {
            populateMessageList();
            if (!Utility.isNetworkAvailable(activityRef.get())) {
                Message msg = handler.obtainMessage(-1, 0, 0, getResources().getString(StringIds.no_connection_message));
                handler.sendMessage(msg);
                swipeRefresh.setRefreshing(false);
                resetLoadingState();
            }
        }
    }

    /**
     * Shows the list and hides the loading panel. On the first call it builds the adapter for the
     * chosen version; on later calls it hands feeds to the existing adapter. The load-more footer
     * is switched on at 10 or more items, so 10 posts show it and 9 do not. Nothing happens once
     * the static reference is cleared or collected.
     */
    private void populateMessageList() {
        if (activityRef != null && activityRef.get() != null) {
            newsList.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.GONE);
            if (isNewVersion) {
                if (newsAdapter == null) {
                    newsAdapter = new CompanyNewsAdapter(activityRef.get(), activityRef.get(), feeds, newsList, activityRef.get(), activityRef.get());
                    if (feeds.size() >= 10) {
                        newsAdapter.showFooter();
                    }
                    newsList.setAdapter(newsAdapter);
                } else {
                    new StringBuilder("size of news").append(feeds.size());
                    if (feeds.size() >= 10) {
                        newsAdapter.showFooter();
                    }
                    // Later calls pass the same feeds list again, so the adapter receives it as
                    // updateFeeds left it. footerView3 is nulled so the next end-of-list scroll
                    // inflates a new footer.
                    newsAdapter.replaceItems(feeds);
                    footerView3 = null;
                }
            } else {
                if (legacyAdapter == null) {
                    legacyAdapter = new CompanyNewsListAdapter(activityRef.get(), activityRef.get(), ResourceIds.company_news_list_item, feeds, newsList, activityRef.get());
                    if (feeds.size() >= 10) {
                        legacyAdapter.enableFooter();
                    }
                    newsList.setAdapter(legacyAdapter);
                } else {
                    new StringBuilder("size of news").append(feeds.size());
                    if (feeds.size() >= 10) {
                        legacyAdapter.enableFooter();
                    }
                    legacyAdapter.setNews(feeds);
                    // The legacy path also removes any scroll listener from the list after each
                    // update.
                    newsList.setOnScrollListener(null);
                    footerView3 = null;
                }
            }
            // Stops the pull-to-refresh spinner on each redraw, whichever adapter drew it.
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Repeats the first part of onCreate's setup: it rebinds views, rereads the version choice,
     * resets feeds to a fresh copy of the cache and rereads the intent extras. It looks views up
     * by id, so the content layout must already be set, and any pages loaded beyond the cache are
     * dropped.
     */
    private void populateChatList() {
        activityRef = new WeakReference<>(this);

        Toolbar mToolbar = findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), mToolbar);

        loadingContainer = findViewById(ViewIds2.loading_layout);
        swipeRefresh = findViewById(ViewIds2.swipe_refresh_layout);
        UiUtils.setupSwipeRefresh(swipeRefresh, activityRef.get());

        SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        String ss = preferences.getString("mangoapps_current_version", "0.0");
        isNewVersion = Utility.compareVersions(ss, "12.6") >= 0;

        newsList = findViewById(ViewIds2.news_list);
        TextView emptyListView = findViewById(ViewIds2.empty_text);

        emptyListView.setText(String.format(getString(StringIds.no_items_format), LabelStrings.companyNewsLabel));
        UiUtils.setupRecyclerView(newsList, ViewIds2.empty_text, activityRef.get(), swipeRefresh);
        if (isNewVersion) {
            final RecyclerView.ItemDecoration itemDecoration = newsList.getItemDecorationAt(0);
            if (itemDecoration != null)
                newsList.removeItemDecoration(itemDecoration);
        }
        swipeRefresh.setEnabled(true);

        feeds = new ArrayList<>();
        if (FeedManager.commentFeeds.size() > 0)
            feeds.addAll(FeedManager.commentFeeds);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.getString("id") != null) {
                companyId = bundle.getString("id");
            }
            if (companyId != null)
                company = ChatDataManager.extraMembers.get(companyId);

            if (bundle.containsKey("FROM_WHICH_SCREEN")) {
                fromScreen = bundle.getInt("FROM_WHICH_SCREEN", 0);
                conversationId = bundle.getString("conversation_id");
            } else {
                fromScreen = 2;
            }
        } else {
            fromScreen = 2;
        }
    }

    /**
     * Applies the given title the way the end of onCreate does: it hides the action bar inside a
     * parent activity, and otherwise sets the toolbar title, back control, chat badge and title
     * colour.
     */
    private void onPlaybackAction(String title) {
        if((this.getParent()!=null) && (this.getSupportActionBar()!=null)) // hosted inside a parent activity
        {
            this.getSupportActionBar().hide();
        }
        else{
            toolbarHelper.clearActions();
            toolbarHelper.setTitleWithBack(title,activityRef.get(),true);
            toolbarHelper.clearActions();
            toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
            toolbarHelper.setTitleWithBack(title, this,true);
            toolbarHelper.setTitleColor(ColorIds.header_title);
        }
    }

    /**
     * Dispatches by view id. Share, reaction-view and count views carry the post itself as their
     * tag, while reaction action buttons carry a map with "feed" (the post) and "type" ("do" to
     * add, "undo" to remove). Ids not listed here, such as the footer's, go to the base class.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == ViewIds2.share_button) {
            // The instanceof test skips share views that have no post tag.
            if (v.getTag() != null && v.getTag() instanceof MessageItem) {
                MessageItem msgObj = (MessageItem) v.getTag();
                Intent intent = new Intent(activityRef.get(), ShareScreen.class);
                // The share screen receives shareValue 207 and the post's feedId.
                intent.putExtra("shareValue", 207);
                intent.putExtra("feedId", msgObj.feedId);
                launchingActivity = true;
                startActivity(intent);
            }
        } else if (i == ViewIds2.back_button || i == ViewIds2.title_back_button) {
            // Back and title-back buttons toggle the side menu rather than closing the screen;
            // without a drawer they do nothing.
            if (drawer != null) {
                drawer.toggleMenu();
            }
        } else if (i == ViewIds2.reactions_view) {
            if (v.getTag() != null && v.getTag() instanceof MessageItem) {
                MessageItem feed = (MessageItem) v.getTag();

                // The status bar height is passed to the reaction dialog together with the tapped
                // view.
                int y=checkTermsOfService();
                reactionPopup = UiUtils.showReactionDialog(feed,v,y, 10,activityRef.get(), activityRef.get());
                reactionPopup.show();

            }
        } else if (i == ViewIds2.like_count) {
            // Count views open the member list for one reaction type. Their tag must be a
            // MessageItem: it is cast without a check, so a null tag throws.
            openLikeMembers(((MessageItem) v.getTag()).feedId, "Like");
        } else if (i == ViewIds2.superlike_count) {
            openLikeMembers(((MessageItem) v.getTag()).feedId, "SuperLike");

        } else if (i == ViewIds2.haha_count) {
            openLikeMembers(((MessageItem) v.getTag()).feedId, "Haha");

        } else if (i == ViewIds2.yay_count) {
            openLikeMembers(((MessageItem) v.getTag()).feedId, "Yay");

        } else if (i == ViewIds2.wow_count) {
            openLikeMembers(((MessageItem) v.getTag()).feedId, "Wow");

        } else if (i == ViewIds2.sad_count) {
            openLikeMembers(((MessageItem) v.getTag()).feedId, "Sad");

        } else if (i == ViewIds2.like_action) {

            // The tag is cast to a map without checks, so action buttons must be tagged with a map
            // holding "feed" and "type".
            HashMap<String, Object> hashMap = (HashMap<String, Object>) v.getTag();
            MessageItem feed = (MessageItem) hashMap.get("feed");
            String type = (String) hashMap.get("type");
            // The popup is dismissed before anything is sent, whatever the type; a type other than
            // "do" or "undo" sends nothing.
            reactionPopup.dismiss();
            if (type.equalsIgnoreCase("do")) {
                addReaction(feed, "Like");
            } else if (type.equalsIgnoreCase("undo")) {
                removeReaction(feed, "Like");
            }
        } else if (i == ViewIds2.superlike_action) {

            HashMap<String, Object> hashMap = (HashMap<String, Object>) v.getTag();
            MessageItem feed = (MessageItem) hashMap.get("feed");
            String type = (String) hashMap.get("type");
            reactionPopup.dismiss();
            if (type.equalsIgnoreCase("do")) {
                addReaction(feed, "SuperLike");
            } else if (type.equalsIgnoreCase("undo")) {
                removeReaction(feed, "SuperLike");
            }
        } else if (i == ViewIds2.haha_action) {

            HashMap<String, Object> hashMap = (HashMap<String, Object>) v.getTag();
            MessageItem feed = (MessageItem) hashMap.get("feed");
            String type = (String) hashMap.get("type");
            reactionPopup.dismiss();
            if (type.equalsIgnoreCase("do")) {
                addReaction(feed, "Haha");
            } else if (type.equalsIgnoreCase("undo")) {
                removeReaction(feed, "Haha");
            }
        } else if (i == ViewIds2.yay_action) {

            HashMap<String, Object> hashMap = (HashMap<String, Object>) v.getTag();
            MessageItem feed = (MessageItem) hashMap.get("feed");
            String type = (String) hashMap.get("type");
            reactionPopup.dismiss();
            if (type.equalsIgnoreCase("do")) {
                addReaction(feed, "Yay");
            } else if (type.equalsIgnoreCase("undo")) {
                removeReaction(feed, "Yay");
            }
        } else if (i == ViewIds2.wow_action) {

            HashMap<String, Object> hashMap = (HashMap<String, Object>) v.getTag();
            MessageItem feed = (MessageItem) hashMap.get("feed");
            String type = (String) hashMap.get("type");
            reactionPopup.dismiss();
            if (type.equalsIgnoreCase("do")) {
                addReaction(feed, "Wow");
            } else if (type.equalsIgnoreCase("undo")) {
                removeReaction(feed, "Wow");
            }
        } else if (i == ViewIds2.sad_action) {

            HashMap<String, Object> hashMap = (HashMap<String, Object>) v.getTag();
            MessageItem feed = (MessageItem) hashMap.get("feed");
            String type = (String) hashMap.get("type");
            reactionPopup.dismiss();
            if (type.equalsIgnoreCase("do")) {
                addReaction(feed, "Sad");
            } else if (type.equalsIgnoreCase("undo")) {
                removeReaction(feed, "Sad");
            }
        } else if (i == ViewIds2.dialog_ok_button || i == ViewIds2.dialog_cancel_button) {
            // the info dialog's OK and Cancel, which its creator hands to this screen
            infoDialog.dismiss();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Opens the reaction picker for a post the same way a reactions_view click does, and keeps it
     * in reactionPopup so the action clicks can dismiss it.
     */
    private void showReactionPopup(MessageItem feed, View anchor) {
        int y = checkTermsOfService();
        reactionPopup = UiUtils.showReactionDialog(feed, anchor, y, 10, activityRef.get(), activityRef.get());
        reactionPopup.show();
    }

    // Returns the status bar height in pixels, or 0 if unknown.
    private int checkTermsOfService() {
        int y=0;
        // Looks the height up by its platform resource name; getIdentifier returns 0 when no such
        // resource exists, which keeps y at 0.
        int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            y = getResources().getDimensionPixelSize(resourceId);
        }
        return y;
    }

    /**
     * Finds the post in feeds by equality and sends the removal for the element held there. A post
     * not in the list sends nothing; with no network, a toast is shown instead. The list is
     * redrawn right after sending, without waiting for a reply.
     */
    private void removeReaction(MessageItem feed, String reaction) {
        if (Utility.isNetworkAvailable(activityRef.get())) {
            if (feeds.contains(feed)) {
                RequestUtility.unlikeFeed(
                        feeds.get(feeds.indexOf(feed)), activityRef.get(), reaction);
                populateMessageList();
            }
        } else {
            Toast.makeText(activityRef.get(), getString(StringIds.no_connection_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static, so it works through activityRef and needs a live screen behind it. The shared
     * contact lists are emptied before the member screen opens with request code 4 and from 1.
     */
    private static void openLikeMembers(String id, String type) {
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        Intent intent = new Intent(activityRef.get(), com.ms.engage.ui.LikeMembersListView.class);
        intent.putExtra("feedId", id);
        intent.putExtra("type", type);
        intent.putExtra("from", 1);
        activityRef.get().launchingActivity = true;
        activityRef.get().startActivityForResult(intent, 4);
    }


    /**
     * Beyond the base class, only what 2 messages are handled here. With arg1 324 or -129, arg2
     * MSG_RESULT_RETRY redraws the current list and clears loadError, while any other arg2 reloads
     * feeds from the cache through updateFeeds. arg1 -133 refreshes the chat badge and the
     * side-menu adapter.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1: 324 news request, -129 push refresh, -133 badge update
        if (msg.what == 2) {
            if (msg.arg2 == MSG_RESULT_RETRY) {
                if (msg.arg1 == 324
                        || msg.arg1 == -129) {
                    loadError = false;
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }
                    populateMessageList();
                }
            } else {
                if (msg.arg1 == 324
                        || msg.arg1 == -129) {
                    updateFeeds(FeedManager.commentFeeds);
                    footerView3 = null;
                } else if (msg.arg1 == -133 && toolbarHelper != null) {
                    toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
                    if (menuAdapter != null)
                        menuAdapter.notifyDataSetChanged();
                }
            }
            // This check runs for every arg2, so onHalt's message (arg2 -133) reaches both this
            // check and the one above.
            if (msg.arg1 == -133 && toolbarHelper != null) {
                toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
                if (menuAdapter != null)
                    menuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies src into feeds unless loadError is set and the sizes match, or skipReload is set.
     * With loadError true, 20 held and 20 in src, the list is kept; with 30 in src it is replaced.
     * skipReload is consumed by one call. Whenever feeds exists, all loading flags are reset and
     * the list is redrawn.
     */
    private void updateFeeds(ArrayList<MessageItem> src) {
        if (feeds != null) {
            if (!loadError || feeds.size() != src.size()) {
                if (skipReload) {
                    skipReload = false;
                } else {
                    feeds.clear();
                    feeds.addAll(src);
                }
            }
            resetLoadingState();
            populateMessageList();
        } else {
            // Without a list, the scroll listener is removed and the footer dropped.
            newsList.setOnScrollListener(null);
            footerView3 = null;
        }
    }

    /**
     * Clears the paging guard and the refresh, error and skip flags in one step; it runs after
     * each reload and when going offline.
     */
    final void resetLoadingState() {
        loadingMore = false;
        refreshPending = false;
        loadError = false;
        skipReload = false;
    }

    /**
     * Fetches the next page when no load is in flight: with 40 items the request uses offset 40.
     * At 200 or more items it opens the website instead. loadingMore stays true until
     * resetLoadingState runs, so paging waits for a reload or an offline reset.
     */
    private void loadMore() {
        if (!loadingMore) {
            loadingMore = true;
            if (feeds != null) {
                int offset1 = feeds.size();
                offset1 = offset1 <= 0 ? 0 : offset1;
                if (offset1 < MAX_OFFSET_ITEMS) {
                    offset = feeds.size();
                    new StringBuilder().append(LOG_TAG).append("Offset");
                    new StringBuilder("offset counter = ").append(offset);
                    fetchFeeds();
                } else {
                    openWebsite();
                }
            }
        }
    }

    private void openWebsite() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
                + Engage.domain + "." + Engage.serverUrl));
        startActivity(i);
        newsList.setOnScrollListener(null);
    }

    /** An IM arrived while the news are shown: the chat badge shows the new unread count. */
    @Override
    public final void handleEvent(ChatMessage message) {
        // The callback may arrive off the main thread, and toolbar views may only be touched on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
            }
        });
    }

    /**
     * Codes 324 and 8 post a what 2 message with arg2 3. handleMessage reloads from the cache for
     * 324; for 8 none of its branches match, so only the base class acts on it.
     */
    public final void onErrorCode(int actionCode) {
        if (actionCode == 324
                || actionCode == 8) {
            Message msg = handler.obtainMessage(2, actionCode,
                    3);
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onParams(HashMap params) {
        new StringBuilder("gotPush - begin -").append(params);
        if (params == null || params.size() <= 0
                || !params.containsKey("pushType")) {
            return;
        } else {
            Engage.pushCounter = 0;
            int i = (Integer) params.get("pushType");
            switch (i) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                    break;

                default:
                    return;
            }
            notifyPush(params);
            refreshForEvent(i);
        }
    }

    /**
     * Posts what 2 with arg1 and arg2 -129; -129 is not MSG_RESULT_RETRY, so handleMessage reloads
     * feeds from the cache. Null or empty params post nothing.
     */
    private void notifyPush(HashMap object) {
        if (object != null && object.size() > 0) {
            Message msg = handler.obtainMessage(2,
                    -129, -129);
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends the reaction for the matching element in feeds and redraws at once; posts missing from
     * the list are ignored.
     */
    private void addReaction(MessageItem feed, String reaction) {
        // Make sure we're online; alert the user otherwise.
        if (Utility.isNetworkAvailable(activityRef.get())) {
            if (feeds.contains(feed)) {
                RequestUtility.reactToFeed(
                        feeds.get(feeds.indexOf(feed)), activityRef.get(), reaction);
                populateMessageList();
            }
        } else {
            Toast.makeText(activityRef.get(), getString(StringIds.no_connection_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request 13 with result 100 closes this screen with RESULT_OK. Any other result for 13 sets
     * skipReload, so updateFeeds keeps the current list and only redraws it. Result 10002 for any
     * other request reloads from the cache, but only with the newer adapter; everything else goes
     * to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult -resultCode").append(resultCode).append("requestCode").append(requestCode);
        if (requestCode == 13) {
            if (resultCode == 100) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                loadError = false;
                skipReload = true;
                updateFeeds(FeedManager.commentFeeds);
            }
        } else if (resultCode == 10002 && newsAdapter != null) {
            // feeds is replaced by a fresh copy of the cached list, and the adapter is given it.
            feeds = new ArrayList<>();
            if (FeedManager.commentFeeds.size() > 0)
                feeds.addAll(FeedManager.commentFeeds);
            newsAdapter.replaceItems(feeds);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests the news page at the current offset. An exception is logged, not thrown, so a
     * loadingMore flag set by the caller stays true until resetLoadingState runs.
     */
    final void fetchFeeds() {
        try {
            RequestUtility.fetchPostFeeds(activityRef.get(), offset, fromScreen, conversationId);
        } catch (Exception e) {
            ErrorLogger.log(e);

        }
    }

    /**
     * Back closes the side menu when getDrawerState returns 8 or 4 and otherwise finishes the
     * screen; the key is consumed either way. drawer must be non-null here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int count = drawer.getDrawerState();
            if (count == 8
                    || count == 4) {
                drawer.closeMenu();
            } else {
                launchingActivity = true;
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Selects the post at position - 1, so position 1 is feeds.get(0), and collects the URLs in
     * the row's message text. A URL containing "http" is kept whole, and one containing "tel" or
     * "mailto" loses everything up to its first colon, so "tel:5551234" gives "5551234"; others
     * are dropped. Errors, such as position 0, are logged and leave links null. The result is
     * false in every case.
     */
    private boolean extractLinks(View vi, int position) {
        links = null;
        try {
            selectedFeed = feeds.get(position - 1);
            new StringBuilder("FEED ID = ").append(selectedFeed.feedId);
            TextView tv = vi.findViewById(ViewIds2.message_text);
            if (tv != null) {
                URLSpan[] spans = tv.getUrls();
                if (spans.length > 0) {
                    links = new ArrayList<>();
                    for (URLSpan span : spans) {
                        String temp = span.getURL();
                        if (temp.contains("http")) {
                            links.add(temp);

                        } else if (temp.contains("tel") || temp.contains("mailto")) {
                            int realStart = temp.indexOf(":") + 1;
                            temp = temp.substring(realStart);
                            links.add(temp);
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            ErrorLogger.log(e);

        }
        return false;
    }

    /**
     * Each item id acts on selectedFeed or links as extractLinks set them. Ids with no case do
     * nothing here, and the base class is called for every id, handled or not.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 1: // "Like post"
                if (feeds.contains(selectedFeed)) {
                    selectedFeed = feeds.get(feeds.indexOf(selectedFeed));
                    // Sends the "ALL" reaction for the list's own element and redraws at once.
                    RequestUtility.reactToFeed(
                            selectedFeed, activityRef.get(), "ALL");
                    refreshPending = true;
                    populateMessageList();
                }
                break;
            case 2: // "Open Links"
                if (links != null) {
                    // Several links open a chooser whose choice goes to CompanyNewsDialogListener;
                    // a single link opens directly.
                    if (links.size() > 1) {
                        new AlertDialog.Builder(
                                activityRef.get())
                                .setTitle(getString(StringIds.open_links_title))
                                .setItems(links.toArray(new CharSequence[links.size()]),
                                        new CompanyNewsDialogListener(this))
                                .create().show();
                    } else {
                        openLink(0);
                    }
                }
                break;

            case 4:
                infoDialog = UiUtils.createTextDialogRes(activityRef.get(), activityRef.get(), StringIds.info_dialog_title, StringIds.info_dialog_message);
                infoDialog.show();
                break;

            case 5:
                // In restricted mode a toast is shown in place of the task screen.
                if (Engage.restrictedMode) {
                    Toast.makeText(activityRef.get(), getString(StringIds.task_creation_unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    final Intent taskIntent = new Intent(activityRef.get(),
                            AdvancedTaskDetails.class);
                    taskIntent.putExtra("feed_to_task", true);
                    taskIntent.putExtra("feed_title", selectedFeed.displayName);
                    taskIntent.putExtra("feed_id", selectedFeed.feedId);
                    // The project id is added only when channelId is non-blank.
                    if (selectedFeed.channelId != null && selectedFeed.channelId.trim().length() > 0)
                        taskIntent.putExtra("createTaskForProjectID", selectedFeed.channelId);

                    launchingActivity = true;
                    startActivity(taskIntent);
                }
                break;
            case 6:
                launchingActivity = true;
                // The copy-success text goes to the base handler only when the clipboard copy
                // reports success.
                if (Utility.copyToClipboard(selectedFeed.linkUrl, activityRef.get())) {
                    Message msg = handler.obtainMessage(-1, 0, 0, getString(StringIds.copy_success));
                    handler.sendMessage(msg);
                }
                break;
            case 10:
                if (selectedFeed != null) {
                    Intent feedDetail = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
                    // mobileUrl gets an https prefix; when it is null, linkUrl is used as it is.
                    // The id extra is the text after the last '/', so "host/posts/77" gives "77",
                    // and a URL without '/' is passed whole.
                    String url = "https://" + selectedFeed.mobileUrl;
                    if (selectedFeed.mobileUrl == null)
                        url = selectedFeed.linkUrl;
                    feedDetail.putExtra("url", url);
                    feedDetail.putExtra("feed_id", selectedFeed.feedId);
                    url = url.substring(url.lastIndexOf("/") + 1, url.length());
                    feedDetail.putExtra("id", url);
                    feedDetail.putExtra("projectID", selectedFeed.channelId);
                    feedDetail.putExtra("post_type", selectedFeed.viewType);
                    // headertitle is reactionCode, or empty when that is null.
                    String headerTitle = selectedFeed.reactionCode;
                    if (headerTitle == null) headerTitle = "";
                    feedDetail.putExtra("headertitle", headerTitle);
                    feedDetail.putExtra("showHeaderBar", true);
                    launchingActivity = true;
                    startActivity(feedDetail);
                    overridePendingTransition(AttrIds.post_detail_enter, 0);
                }
                break;
            case 11:
                String url = selectedFeed.folderName;
                if (url != null && url.length() != 0) {
                    // The file id is the text between the last '/' and the first '?', e.g.
                    // "a/files/55?v=1" gives "55". Without a '?', the id runs to the end of
                    // folderName.
                    int queryStart = url.indexOf("?");
                    String fileId = url.substring(url.lastIndexOf("/") + 1, queryStart >= 0 ? queryStart : url.length());
                    // Ids listed in AppConstants.taskIds open the task screen; any other id starts
                    // a file-details request.
                    if (AppConstants.taskIds.contains(fileId)) {
                        final Intent taskIntent = new Intent(activityRef.get(), AdvancedTaskDetails.class);
                        taskIntent.putExtra("feed_id", selectedFeed.feedId);
                        taskIntent.putExtra("task_id", fileId);
                        launchingActivity = true;
                        startActivity(taskIntent);
                    } else {
                        RequestUtility.fetchFileDetails(fileId, activityRef.get());
                    }
                }
                break;
            case 12:
                String url1 = selectedFeed.folderName;
                if (url1 != null && url1.length() != 0) {
                    launchingActivity = true;
                    // folderName is opened as a browser URL; when it is null or empty, the
                    // missing-URL toast is shown instead.
                    Utility.openInBrowser(activityRef.get(), url1);
                } else {
                    Toast.makeText(getApplicationContext(), StringIds.missing_url_message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Opens the link chooser or the single link exactly as context item 2 does; nothing happens
     * while links is null.
     */
    private void showLinkChooser() {
        if (links != null) {
            if (links.size() > 1) {
                new AlertDialog.Builder(activityRef.get())
                        .setTitle(getString(StringIds.open_links_title))
                        .setItems(links.toArray(new CharSequence[links.size()]),
                                new CompanyNewsDialogListener(this))
                        .create().show();
            } else {
                openLink(0);
            }
        }
    }

    /**
     * Opens the LinkShare screen with links[index]; links must be non-null and hold that index.
     */
    final void openLink(int index) {
        Intent linkIntent = new Intent(activityRef.get(), LinkShare.class);
        linkIntent.putExtra("link", links.get(index));
        launchingActivity = true;
        startActivity(linkIntent);
    }

    /**
     * Opens selectedFeed's detail screen with the same extras as context item 10. It needs
     * mobileUrl or linkUrl, because the id is cut from the URL.
     */
    private void openSelectedPost()
    {
        if (selectedFeed != null) {
            Intent feedDetail = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
            String url = "https://" + selectedFeed.mobileUrl;
            if (selectedFeed.mobileUrl == null)
                url = selectedFeed.linkUrl;
            feedDetail.putExtra("url", url);
            feedDetail.putExtra("feed_id", selectedFeed.feedId);
            url = url.substring(url.lastIndexOf("/") + 1, url.length());
            feedDetail.putExtra("id", url);
            feedDetail.putExtra("projectID", selectedFeed.channelId);
            feedDetail.putExtra("post_type", selectedFeed.viewType);
            String headerTitle = selectedFeed.reactionCode;
            if (headerTitle == null) headerTitle = "";
            feedDetail.putExtra("headertitle", headerTitle);
            feedDetail.putExtra("showHeaderBar", true);
            launchingActivity = true;
            startActivity(feedDetail);
            overridePendingTransition(AttrIds.post_detail_enter, 0);
        }
    }

    /**
     * References are cleared only when feeds exists, and onCreate is what sets it up.
     */
    @Override
    protected void onDestroy() {
        if(feeds != null) {
            clearReferences();
        }
        super.onDestroy();

    }

    private void clearReferences() {
        infoDialog=null;
        ChatDataManager.presenceHandler = null;
        // The identity check keeps an older instance, destroyed after a newer one was created,
        // from clearing the newer one's reference.
        if (activityRef != null && activityRef.get() == this)
            activityRef.clear();
    }

    /**
     * Posts a badge refresh (arg1 and arg2 -133) through the handler instead of touching the
     * toolbar here; nothing is posted before toolbarHelper exists.
     */
    @Override
    public final void onHalt() {
        if (toolbarHelper != null) {
            Message msg = handler.obtainMessage(2, -133, -133);
            handler.sendMessage(msg);
        }
    }

    /**
     * Every start from this screen passes through here. A VIEW intent whose
     * Browser.EXTRA_APPLICATION_ID equals this app's package, as the platform's URLSpan sets when
     * a link in a TextView is tapped, is first offered to DeepLinkHandler. If the handler reports
     * the link handled, no activity starts; all other intents pass straight through.
     */
    @Override
    public void startActivity(Intent intent) {
        boolean status = false;
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            String referrer = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
            if (TextUtils.equals(getApplicationContext().getPackageName(), referrer)) {
                DeepLinkHandler deepLinkHandler = new DeepLinkHandler(activityRef.get(), intent);
                status = deepLinkHandler.handleLink();
            }
        }
        if (!status)
            super.startActivity(intent);
    }

    /**
     * Opens the post at feeds index position, with no offset. The detail screen is started for
     * result with request 1000, so a 10002 result from it makes onActivityResult reload from the
     * cache when the newer adapter is in use.
     */
    public final void openPostAt(int position) {
        MessageItem obj = feeds.get(position);
        String url = "https://" + obj.mobileUrl;
        Intent feedDetail = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
        if (obj.mobileUrl == null)
            url = obj.linkUrl;
        feedDetail.putExtra("url", url);
        feedDetail.putExtra("feed_id", obj.feedId);
        url = url.substring(url.lastIndexOf("/") + 1, url.length());
        feedDetail.putExtra("id", url);
        feedDetail.putExtra("projectID", obj.channelId);
        feedDetail.putExtra("post_type", obj.viewType);
        String headerTitle = obj.reactionCode;
        if (headerTitle == null) headerTitle = "";
        feedDetail.putExtra("headertitle", headerTitle);
        feedDetail.putExtra("showHeaderBar", true);
        launchingActivity = true;
        startActivityForResult(feedDetail, 1000);
        overridePendingTransition(AttrIds.post_detail_enter, 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View vi, int position,
                            long arg3) {
    }

    /**
     * Pages when the last item is on screen and not all items fit. With 30 items, 8 visible and
     * the first at 22, 22 + 8 = 30, so a fetch at offset 30 runs; with 8 of 8 visible, nothing
     * loads. It builds the footer if needed and applies the same 200-item cap and loadingMore
     * guard as loadMore.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        if ((totalItemCount > 0 && visibleItemCount != totalItemCount)
                && (firstVisibleItem + visibleItemCount == totalItemCount)) {
            if (footerView3 == null) {
                footerView3 = View.inflate(activityRef.get(), ResourceIds.footer_layout, null);
                TextView tv = footerView3.findViewById(ViewIds2.footer_text);
                tv.setText(getResources().getString(StringIds.load_more_text) + " " + LabelStrings.companyNewsLabel);
                footerView3.setOnClickListener(activityRef.get());
            }
            if (!loadingMore) {
                loadingMore = true;
                if (feeds != null) {
                    int offset1 = feeds.size();
                    offset1 = offset1 <= 0 ? 0 : offset1;
                    if (offset1 < MAX_OFFSET_ITEMS) {
                        offset = feeds.size();
                        new StringBuilder().append(LOG_TAG).append("Offset");
                        new StringBuilder("offset counter = ").append(offset);
                        fetchFeeds();
                    } else {
                        openWebsite();
                    }
                }
            }

        }

    }

    /**
     * Index 0 starts a new news screen and 1 the company info screen, marked as opened from side
     * navigation. This screen finishes for any index, including one with no case.
     */
    @Override
    public final void onIndexChanged(int index) {
        launchingActivity = true;
        switch (index) {
            case 0:
                startActivity(new Intent(activityRef.get(), com.ms.engage.ui.CompanyNewsScreen.class));
                break;
            case 1:
                Intent intent2 = new Intent(activityRef.get(), CompanyInfoActivity.class);
                intent2.putExtra("from_side_navigation", true);
                startActivity(intent2);
                break;
        }

        finish();
    }

    /**
     * Shows a single-choice dialog of the news and info labels with currentString checked; indexOf
     * gives -1 when it matches neither, which leaves no item checked. The listener receives the
     * checked index, and the title feature is removed before the dialog is shown.
     */
    @Override
    public final void onTextEntered(String currentString) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(activityRef.get());
        alertDialog2.setIcon(0);
        String[] standardFonts = {LabelStrings.companyNewsLabel, LabelStrings.companyInfoLabel};
        List<String> fontFaceList = new ArrayList<>(Arrays.asList(standardFonts));
        int checkedItem = fontFaceList.indexOf(currentString);
        AlertDialog ad = alertDialog2.setSingleChoiceItems(standardFonts, checkedItem, new CompanyNewsChoiceListener(this, checkedItem)).create();
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.show();
    }

    @Override
    public final void onTextSelected(String selectedItemTxt) {
        // no need to take any actions
    }

    /**
     * Adapter-driven paging: sets offset to the item count and fetches, with no loadingMore guard
     * and no 200-item cap.
     */
    @Override
    public final void onLoadMore() {
        offset = feeds.size();
        fetchFeeds();
    }

    /**
     * Fetches again at the current offset without changing it.
     */
    private void reloadData() {
        fetchFeeds();
    }


    /**
     * Reloads from FeedManager.commentFeeds through updateFeeds, so loadError and skipReload can
     * still keep the current list.
     */
    @Override
    protected final void refreshFromCache() {
        updateFeeds(FeedManager.commentFeeds);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The toolbar home item finishes this screen; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.launchingActivity = true;
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRun() {

    }

}
