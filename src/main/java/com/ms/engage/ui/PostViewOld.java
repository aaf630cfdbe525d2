/*
 * Shows a list of posts or wikis taken from one of four sources, chosen by the static sourceType
 * that is read from the "type" extra. Sources 0 and 1 read the header or footer sections of a
 * PageItem that ConversationCache2 finds by the "id" extra. Sources 2 and 3 read
 * ChatDataManager.teamMembersA or teamMembersB. When the cached list is empty, loadInitialData
 * asks RequestUtility for page 1. handleServerResponse turns each reply into uiHandler messages,
 * and handleMessage then copies the fresh cache into posts through checkTermsOfService and
 * refreshes the adapter. Setup runs in onCreate when PushService is already running, and otherwise
 * in onServiceStartCompleted2; markNavigatingAway must be called before leaving the screen so that
 * onPause reads the exit as in-app navigation.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.RecyclerItemTouchListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.Announcement;
import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.HttpRequest2;
import unnamed.MapReadyListener;
import unnamed.PageItem;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.RunListener;
import unnamed.ChatMessage;
import unnamed.ModelCallback;

/**
 * The activity itself is passed as the RequestProcessor to every RequestUtility call.
 * handleServerResponse switches on the same numeric request codes that requestPosts,
 * requestPostsPage and the search branch of onLoadMore send.
 */
public class PostViewOld extends EngageBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener, MapReadyListener,
        RunListener, ModelCallback {

    private static final int MODE_POSTS = 1;
    private static final int MODE_WIKIS = 2;
    private static final String TAG = PostView.class.getSimpleName();
    /**
     * Found and configured in bindList, so it is null until a content view has been set.
     */
    EmptyRecyclerView recyclerView;
    /**
     * Used by refreshAdapter for every sourceType other than 0 and created there on first use.
     * openPostDetail reads its items through host.posts.
     */
    PostListAdapter searchAdapter;
    int pageNumber = 1;
    /**
     * Created empty by initFromIntent and refilled in place by setPosts. Its size is checked
     * against MAX_POSTS_COUNT before another page is requested.
     */
    ArrayList<Announcement> posts;
    /**
     * refreshAdapter uses this adapter only when sourceType is 0, and openPostDetail prefers it
     * over searchAdapter whenever it is non-null.
     */
    PostAdapter2 postAdapter;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Used as the Context, listener and RequestProcessor that is handed to helpers.
     * onServiceStartCompleted2 recreates it if it has been cleared.
     */
    WeakReference<PostViewOld> activityRef;
    /**
     * Static, so the value outlives this instance and is shared with any other instance. Values 0
     * to 3 select a data source, and -1 (a missing extra) matches no switch case, so nothing
     * loads.
     */
    static int sourceType;

    /**
     * Entries for the side menu dialog opened from the sidebar toggle. onLoadMore does nothing
     * while this list is empty.
     */
    private ArrayList<String> menuItems;

    /**
     * Needed for sources 0 and 1, because requestPosts and checkTermsOfService dereference it.
     * onOptionsItemSelected toggles the drawer only while it is null.
     */
    PageItem project;

    public ToolbarManager toolbarHelper;

    private EditText searchInput;

    private boolean isRequestPending;
    /**
     * Blocks overlapping page loads. onLoadMore and loadNextPage set it, and handleServerResponse
     * clears it only for replies that did not come from cache.
     */
    private boolean loadingMore;

    private static final int STATE_LOADING = 1;

    /**
     * Passed as the state for paging requests. showLoadingState acts only on STATE_LOADING, so a
     * next-page load keeps the current list visible.
     */
    static final int STATE_SEARCH = 3;
    private boolean viewOnly;

    /**
     * Created on each pull-to-refresh and cancelled in onDestroy if still running.
     */
    private PostLoadTask loadTask;
    /**
     * Taken from the optional "showHeader" extra in onCreate. When false, setupToolbar does
     * nothing and toolbarHelper stays null.
     */
    private boolean showHeader = true;
    private final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Sent as the page size with every fetchWikiPosts call. refreshSource and resetPaging set it
     * back to 20.
     */
    int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Set by markNavigatingAway and cleared in onResume. While it is true, onPause skips asking
     * the parent ProjectDetailsView to reset its modes.
     */
    public boolean navigatingAway = false;
    /**
     * Holds the last non-empty text given to onPlaybackAction. Search results pass it back in so
     * the empty-view text stays the same.
     */
    String searchQuery = "";
    /**
     * Overwritten in onCreate with the pixel size of 16dp, so after that it holds pixels, not sp.
     */
    int textSizeSp = 16;
    /**
     * Every programmatic clear of the search field removes this watcher first and adds it back
     * afterwards, so the clearing setText never reaches it.
     */
    private final TextWatcher searchWatcher = new SearchTextWatcher2(this);

    /**
     * Once posts holds 200 or more items, load-more opens the site in a browser instead of
     * fetching another page.
     */
    private final int MAX_POSTS_COUNT = 200;
    boolean searchInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(PostViewOld.this);
        Intent intent = getIntent();
        // When the push service is not yet running, none of this setup happens here;
        // onServiceStartCompleted2 runs the same steps later.
        if (PushService.running) {
            // Screens opened from the side navigation put their layout inside the drawer
            // container; other screens use a plain content view.
            if (getIntent().hasExtra("from_side_navigation")) {
                super.setDrawerContentView(R.layout.activity_wiki_post_detail);
            } else {
                setContentView(R.layout.activity_wiki_post_detail);
            }

            // Must follow the content view, because it looks up the sidebar toggle. It also resets
            // posts to an empty list and pageNumber to 1.
            initFromIntent();

            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("showHeader")) {
                showHeader = bundle.getBoolean("showHeader");
            }

            // dpToPixels turns 16dp into pixels for the current screen density. For example, it
            // gives 32 on a 2.0 density screen.
            textSizeSp = UiUtils.dpToPixels(activityRef.get(), 16.0f);

            // Must come before loadInitialData, because checkTermsOfService and refreshAdapter use
            // recyclerView and swipeRefresh.
            bindList();

            // A VIEW intent is forwarded to BaseWebView with its data string as the URL, and this
            // activity finishes.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                viewOnly = false;
                // Extract data included in the Intent
                String data = intent.getDataString();
                Intent postDetail = new Intent(activityRef.get(), BaseWebView.class);
                postDetail.putExtra("url", data);
                // sourceType still holds its earlier static value here, because the "type" extra
                // is read only further down.
                postDetail.putExtra("type", sourceType);
                postDetail.putExtra("headertitle", "");
                postDetail.putExtra("showHeaderBar", true);
                markNavigatingAway();
                startActivity(postDetail);
                overridePendingTransition(R.anim.animation2, 0);
                finish();
            } else {
                viewOnly = false;
            }

            setupToolbar();

            if (!viewOnly) {
                // Read before loadInitialData, which switches on it. A missing extra gives -1, and
                // no data is loaded.
                sourceType = getIntent().getIntExtra("type", -1);
                loadInitialData();
            }
            // Sets searchInput, so the search field exists from here on.
            populateNotificationList();
        }

        // wiki_refresh_time is stored after a successful code 177 reply. When it was never stored,
        // the default is the current time, the difference is about 0, and no spinner is shown.
        if (getIntent().hasExtra("from_side_navigation")) {
            long lastRefresh = getSharedPreferences(PrefKeys.PREFS_NAME,
                    Context.MODE_PRIVATE).getLong("wiki_refresh_time", System.currentTimeMillis());
            // refresh when the last load is at least 4 hours old
            if ((System.currentTimeMillis() - lastRefresh) >= 14400000L && swipeRefresh != null) {
                // Only shows the spinner. Setting refreshing from code does not call onRefresh on
                // a SwipeRefreshLayout.
                swipeRefresh.setRefreshing(true);
            }
        }
        // Runs whether or not the service was running, so onLoadMore finds a non-empty menu list
        // once onCreate has finished.
        String[] items = Utility.getSideMenuItems(activityRef.get());
        menuItems = new ArrayList<>(Arrays.asList(items));
    }

    /**
     * position is an index into whichever adapter exists, with postAdapter checked first. With no
     * adapter the tap is ignored.
     */
    void openPostDetail(int position) {
        Announcement post;
        if (postAdapter != null) {
            post = postAdapter.getItem(position);
        } else if (searchAdapter != null) {
            post = searchAdapter.host.posts.get(position);
        } else {
            return;
        }
        Intent postDetail = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
        postDetail.putExtra("id", post.id);
        // When there is no project, the post's conversationId is sent as a string instead, for
        // example 42 becomes "42".
        postDetail.putExtra("projectID", project != null ? project.id : "" + post.conversationId);
        // Type 2 maps to "P" and every other type maps to "W".
        postDetail.putExtra("post_type", post.type == 2 ? "P" : "W");

        String headerTitle = post.title;

        postDetail.putExtra("headertitle",
                (headerTitle == null ? "" : headerTitle));
        postDetail.putExtra("showHeaderBar", true);
        markNavigatingAway();
        startActivity(postDetail);
        overridePendingTransition(R.anim.animation2, 0);
    }

    /**
     * Rebuilds the side menu entries the same way the end of onCreate does.
     */
    private void resetModes() {
        String[] items = Utility.getSideMenuItems(activityRef.get());
        menuItems = new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Shows the footer view, looks up the search field once, and puts a search icon in front of
     * the hint text.
     */
    private void populateNotificationList() {
        findViewById(R.id.footer_smiley).setVisibility(View.VISIBLE);

        if (searchInput == null) {
            searchInput = findViewById(R.id.search);
        }
        searchInput.setHint(getString(R.string.sv_search_text));

        // Three leading spaces make room for the icon. The span covers index 0 to 1, so only the
        // first space is replaced.
        SpannableString ss = new SpannableString("   " + searchInput.getHint());
        Drawable d = getResources().getDrawable(
                R.drawable.search);
        // The icon is a square 1.25 times the text size. For example, 40px text gives 50 by 50
        // bounds.
        int textHeight = (int) (searchInput.getTextSize() * 1.25);
        if (d != null) {
            d.setBounds(0, 0, textHeight, textHeight);
            ImageSpan span = new ImageSpan(d);
            ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        searchInput.setHint(ss);
    }

    /**
     * Turning focus and cursor off stops the field taking typed input until it is enabled again. A
     * null field is skipped.
     */
    void setSearchInputEnabled(boolean enabled) {
        if (searchInput != null) {
            searchInput.setCursorVisible(enabled);
            searchInput.setFocusable(enabled);
            searchInput.setFocusableInTouchMode(enabled);
        }
    }

    /**
     * Clears the search text without triggering the watcher, disables the field, and installs
     * PostViewTouchListener. onResume repeats the same steps.
     */
    private void populateMessageList() {
        searchInput.removeTextChangedListener(searchWatcher);
        searchInput.setText("");
        searchInput.addTextChangedListener(searchWatcher);
        setSearchInputEnabled(false);
        searchInput.setOnTouchListener(new PostViewTouchListener(PostViewOld.this));
    }

    @Override
    public void onRefresh() {
        // With a network, any search text is cleared silently. Without one, only the spinner is
        // stopped.
        if (Utility.isNetworkAvailable(getApplicationContext())) {
            if (searchInput != null) {
                searchInput.removeTextChangedListener(searchWatcher);
                searchInput.setText("");
                searchInput.addTextChangedListener(searchWatcher);
            }
        } else {
            swipeRefresh.setRefreshing(false);
        }

        // The load task starts whether or not a network is available.
        loadTask = new PostLoadTask(this, (byte) 0);
        loadTask.execute();
    }


    @Override
    public final void onLoadMore() {
        // Nothing happens until the side menu entries have been loaded.
        if (menuItems.size() == 0) {
            return;
        }
        // While loadingMore is set, calls only reach the log line. The flag is cleared when a
        // non-cached reply arrives.
        if (!loadingMore) {
            loadingMore = true;
            String searchText = searchInput.getText().toString().trim();
            boolean isSearchActive = searchText.length() != 0;

            // Empty search text means paging. For example, with 40 posts and pageNumber 2, page 3
            // is requested.
            if (!isSearchActive) {
                if (posts != null) {
                    if ((posts.size()) < MAX_POSTS_COUNT) {
                        pageNumber++;
                        // Sources 0 and 1 page through the conversation-based requests, and every
                        // other source uses requestPostsPage.
                        if (sourceType == 0 || sourceType == 1) {
                            requestPosts(STATE_SEARCH, pageNumber);
                        } else {
                            requestPostsPage(STATE_SEARCH, pageNumber);
                        }
                    } else {
                        // Built from Engage.subDomain and Engage.domain, and called after
                        // markNavigatingAway so onPause reads the exit as in-app.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.subDomain + "." + Engage.domain));
                        markNavigatingAway();
                        startActivity(browserIntent);
                    }
                }
            } else {
                // Sources 0, 1, 2 and 3 map to search codes 294, 295, 296 and 297. handleMessage
                // uses these codes to choose which result list to show.
                int type = -1;
                if (sourceType == 2) {
                    type = 296;
                } else if (sourceType == 3) {
                    type = 297;
                } else if (sourceType == 0) {
                    type = 294;
                } else if (sourceType == 1) {
                    type = 295;
                }

                RequestProcessor requestProcessor = activityRef.get();
                String id = null;
                // The id is sent as null when the intent has no "id" extra.
                if (getIntent().getStringExtra("id") != null) {
                    id = getIntent().getStringExtra("id");
                }
                RequestUtility.searchWikiPosts(requestProcessor, id, type, PrefKeys.SEARCH_PAGE_SIZE, searchText);
            }
        }
        // Logs every call, including calls skipped because a load is already running.
        Log.e(this.getClass().getName(), "onloadmore");
    }


    /**
     * Only STATE_LOADING hides the list and shows both progress indicators. populateChatList later
     * undoes this.
     */
    private void showLoadingState(int type) {
        if (type == STATE_LOADING) {
            recyclerView.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(true);
            findViewById(R.id.local_progressbar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the list again and hides the local progress bar.
     */
    private void populateChatList() {
        findViewById(R.id.local_progressbar).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * For the current source, sets the empty-view text and copies the matching cache into posts.
     * When both posts and the cache are empty, it only signals the error through showSessionError
     * and refreshes. Sources 0 and 1 need a non-null project.
     */
    private void checkTermsOfService() {
        switch (sourceType) {
            case 0: {
                onPlaybackAction(getString(R.string.leadership_description));
                // The error path is taken only when both are empty. If posts already has items, a
                // null or empty cache still goes on to setPosts: null keeps posts and removes the
                // scroll listener, while an empty list clears posts.
                if (posts.isEmpty() && (project.headerSections == null
                        || project.headerSections.isEmpty())) {
                    showSessionError();
                    refreshAdapter();
                    return;
                }
                populateChatList();
                setPosts(project.headerSections);
            }
            break;
            case 1: {
                onPlaybackAction(getString(R.string.preference_description));
                if (posts.isEmpty() && (project.footerSections == null
                        || project.footerSections.isEmpty())) {
                    showSessionError();
                    refreshAdapter();
                    return;
                }
                populateChatList();
                setPosts(project.footerSections);
            }
            break;
            case 2: {
                // Sources 0 and 2 share the leadership text, and sources 1 and 3 share the
                // preference text.
                onPlaybackAction(getString(R.string.leadership_description));
                if (posts.isEmpty() && (ChatDataManager.teamMembersA == null
                        || ChatDataManager.teamMembersA.isEmpty())) {
                    showSessionError();
                    refreshAdapter();
                    return;
                }
                populateChatList();
                setPosts(ChatDataManager.teamMembersA);
            }
            break;
            case 3: {
                onPlaybackAction(getString(R.string.preference_description));
                if (posts.isEmpty() && (ChatDataManager.teamMembersB == null
                        || ChatDataManager.teamMembersB.isEmpty())) {
                    showSessionError();
                    refreshAdapter();
                    return;
                }
                populateChatList();
                setPosts(ChatDataManager.teamMembersB);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Copies in place, so an adapter holding the posts reference sees the new contents. A null
     * list keeps the old items and removes the list's scroll listener. refreshAdapter runs in both
     * cases.
     */
    private void setPosts(ArrayList<Announcement> sessions) {
        if (sessions != null) {
            posts.clear();
            posts.addAll(sessions);
        } else {
            recyclerView.setOnScrollListener(null);
        }
        refreshAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only side-navigation screens register with the push service, as the presence handler and
        // as IM listeners. onStop undoes this.
        if (getIntent().hasExtra("from_side_navigation")) {
            PushService push;
            if (PushService.running
                    && (push = PushService.getInstance()) != null) {
                ChatDataManager.presenceHandler = activityRef.get();
                push.imListener = activityRef.get();
                push.setGotImListener(activityRef.get());
            }
        }
    }

    @Override
    protected void onResume() {
        navigatingAway = false;
        super.onResume();
        // onPause clears the IM callback, so it is set again here as onStart set it.
        PushService push;
        if (getIntent().hasExtra("from_side_navigation") && PushService.running
                && (push = PushService.getInstance()) != null) {
            push.setGotImListener(activityRef.get());
        }

        // This condition is true only for an ACTION_SEARCH intent; then the local progress bar is
        // hidden.
        if (!Intent.ACTION_VIEW.equals(getIntent().getAction())
                && Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            findViewById(R.id.local_progressbar).setVisibility(View.GONE);
        }

        setupToolbar();

        // Runs on every resume, including the first one after onCreate. Each resume re-reads the
        // caches or requests page 1 again.
        if (!viewOnly) {
            sourceType = getIntent().getIntExtra("type", -1);
            loadInitialData();
        }

        // searchInput is set by populateNotificationList. Until the views exist this step is skipped.
        if (searchInput != null) {
            searchInput.removeTextChangedListener(searchWatcher);
            searchInput.setText("");
            searchInput.addTextChangedListener(searchWatcher);
            setSearchInputEnabled(false);
            searchInput.setOnTouchListener(new PostViewTouchListener(PostViewOld.this));
        }
    }

    @Override
    protected void onPause() {
        // When the screen is hosted by a ProjectDetailsView, inAppNavigation is set to the
        // opposite of what the parent's resetModes returns.
        if (!navigatingAway) {
            if (getParent() != null) {
                if (((ProjectDetailsView) getParent())
                        .resetModes()) {
                    inAppNavigation = false;
                } else {
                    inAppNavigation = true;
                }
            }
        }
        super.onPause();
        PushService push = PushService.getInstance();
        if (push != null) {
            // remove yourself as a session listener
            push.setGotImListener(null);
        }
    }

    @Override
    protected void onStop() {
        // The presence handler is cleared and the IM listener removed only when a PushService
        // instance exists.
        super.onStop();
        PushService push = PushService.getInstance();
        if (push != null) {
            ChatDataManager.presenceHandler = null;
            push.removeImListener(activityRef.get());
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts the task's thread if it is running.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /** Binds the pull-to-refresh and the list of the content view just set. */
    private void bindList() {
        swipeRefresh = findViewById(R.id.post_view_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        UiUtils.setupSwipeRefresh(swipeRefresh, activityRef.get());

        recyclerView = findViewById(R.id.post_view_recycler_list_view);

        // The empty-view id is handed over so the list can show empty_view_for_list when it has no
        // items.
        UiUtils.setupRecyclerList(recyclerView, R.id.empty_view_for_list, activityRef.get(), swipeRefresh);

        // Item taps go to OldPostItemListener, and a long press can open this activity's context
        // menu.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new OldPostItemListener(this)));
        registerForContextMenu(recyclerView);
    }

    @Override
    public final void onServiceStartCompleted2() {

        super.onServiceStartCompleted2();

        // Recreated when the weak reference has been cleared, because every helper below is passed
        // activityRef.get().
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(PostViewOld.this);
        }
        // Repeats onCreate's setup for the case where the push service started after onCreate. It
        // does not read "showHeader" or the "type" extra, and it also calls populateMessageList.
        if (getIntent().hasExtra("from_side_navigation")) {
            super.setDrawerContentView(R.layout.activity_wiki_post_detail);
        } else {

            setContentView(R.layout.activity_wiki_post_detail);
        }

        initFromIntent();

        bindList();

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            viewOnly = false;
            // Extract data included in the Intent
            String data = getIntent().getDataString();
            Intent postDetail = new Intent(activityRef.get(), BaseWebView.class);
            postDetail.putExtra("url", data);
            postDetail.putExtra("headertitle", "");
            postDetail.putExtra("showHeaderBar", true);
            markNavigatingAway();
            startActivity(postDetail);
            overridePendingTransition(R.anim.animation2, 0);
            // finish() does not stop this method, so the toolbar and data setup below still run.
            finish();
        }
        setupToolbar();

        if (!viewOnly) {
            loadInitialData();
        }

        populateNotificationList();
        populateMessageList();
    }

    /**
     * Sources 0 and 1 need the conversation from the "id" extra and finish the screen when it is
     * not found. For any source, a non-empty cache is shown at once; an empty one leads to a page
     * 1 request in loading state.
     */
    private void loadInitialData() {
        switch (sourceType) {
            case 0:
            case 1: {
                ConversationCache2.getInstance();
                project = ConversationCache2.findConversation(getIntent().getStringExtra("id"));
                if (project == null) {
                    finish();
                    return;
                }
                boolean isWikiListFound = false;
                // Source 0 checks headerSections and source 1 checks footerSections.
                if ((sourceType == 0
                        && project.headerSections != null
                        && !project.headerSections.isEmpty())
                        || (sourceType == 1
                        && project.footerSections != null
                        && !project.footerSections.isEmpty())) {

                    isWikiListFound = true;
                }

                if (isWikiListFound) {
                    checkTermsOfService();
                } else {
                    requestPosts(STATE_LOADING, 1);
                }
            }
            break;
            case 2:
            case 3: {
                boolean isMessageFound = false;
                int offset = 0;
                if ((sourceType == 2
                        && ChatDataManager.teamMembersA != null
                        && !ChatDataManager.teamMembersA.isEmpty())
                        || (sourceType == 3
                        && ChatDataManager.teamMembersB != null
                        && !ChatDataManager.teamMembersB.isEmpty())) {
                    isMessageFound = true;
                    switch (sourceType) {
                        case 0:
                            if (project.headerSections != null) {
                                offset = project.headerSections.size();
                            }
                            break;
                        case 1:
                            if (project.footerSections != null) {
                                offset = project.footerSections.size();
                            }
                            break;
                        case 2:
                            offset = ChatDataManager.teamMembersA.size();
                            break;
                        case 3:
                            offset = ChatDataManager.teamMembersB.size();
                            break;
                        default:
                            break;
                    }
                }
                if (isMessageFound) {
                    int size = offset;
                    int addedOffset;
                    // round up to a whole page of 20
                    if ((size % 20) != 0) {
                        addedOffset = ((size / 20) + 1) * 20;
                    } else {
                        addedOffset = size;
                    }
                    // Gives the number of whole pages already cached. For example, 45 items round
                    // up to 60, so pageNumber is 3 and the next load asks for page 4.
                    pageNumber = addedOffset / 20;
                    checkTermsOfService();
                    return;
                }
                requestPostsPage(STATE_LOADING, 1);
            }
            break;
            default:
                break;
        }
    }

    private void setupToolbar() {
        if (showHeader) {
            // The "action" extra gives the title. A missing or empty value falls back to the
            // create_post string.
            String headerTitle = getIntent().getStringExtra("action");
            if (headerTitle == null || headerTitle.isEmpty()) {
                headerTitle = getString(R.string.create_post);
            }
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
            toolbarHelper.clearActions();
            if (viewOnly) {
                toolbarHelper.setTitleWithBack(getResources().getString(R.string.back), activityRef.get(), true);
            } else {
                toolbarHelper.setTitleWithBack(headerTitle, activityRef.get(), true);
            }

            // Side-navigation screens also set the plain title and the chat badge from the static
            // ConversationCache.counter.
            if (getIntent().hasExtra("from_side_navigation")) {

                toolbarHelper.setTitle(headerTitle, activityRef.get());
                ConversationCache.getInstance();
                toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.counter);
            }
        }
    }

    /**
     * Sources 2 and 3 send no conversation id. Source 2 uses codes 178 for page 1 and 179 for
     * later pages; every other source uses 177 and 180. Only a successful 177 reply records
     * wiki_refresh_time.
     */
    private void requestPostsPage(int type, int pageCount) {

        showLoadingState(type);

        if (sourceType == 2) {
            if (pageCount == 1) {
                RequestProcessor requestProcessor = activityRef.get();
                RequestUtility.fetchWikiPosts(requestProcessor, null,
                        178, pageCount, pageSize);
            } else {
                // Handle load more
                RequestProcessor requestProcessor = activityRef.get();
                RequestUtility.fetchWikiPosts(requestProcessor, null,
                        179, pageCount, pageSize);
            }
        } else {

            if (pageCount == 1) {
                RequestProcessor requestProcessor = activityRef.get();
                RequestUtility.fetchWikiPosts(requestProcessor, null,
                        177, pageCount, pageSize);
            } else {
                // Handle load more
                RequestProcessor requestProcessor = activityRef.get();
                RequestUtility.fetchWikiPosts(requestProcessor, null,
                        180, pageCount, pageSize);
            }
        }

    }

    /**
     * Needs a non-null project, whose id is sent with each request. Source 0 uses codes 176 for
     * page 1 and 182 for later pages, and every other source uses 175 and 181.
     */
    final void requestPosts(int type, int pageCount) {

        showLoadingState(type);

        if (sourceType == 0) {

            if (pageCount == 1) {
                RequestProcessor requestProcessor = activityRef.get();
                RequestUtility.fetchWikiPosts(requestProcessor, project.id,
                        176, pageCount, pageSize);
            } else {
                // Handle load more
                RequestProcessor requestProcessor = activityRef.get();
                RequestUtility.fetchWikiPosts(requestProcessor, project.id,
                        182, pageCount, pageSize);
            }


        } else {
            if (pageCount == 1) {
                RequestProcessor requestProcessor = activityRef.get();
                RequestUtility.fetchWikiPosts(requestProcessor, project.id,
                        175, pageCount, pageSize);
            } else {
                RequestProcessor requestProcessor = activityRef.get();
                RequestUtility.fetchWikiPosts(requestProcessor, project.id,
                        181, pageCount, pageSize);
            }
        }

        isRequestPending = false;
    }

    /**
     * Follows the same paging and search logic as onLoadMore, but without the menu-items check and
     * the log line.
     */
    private void loadNextPage() {
        if (!loadingMore) {
            loadingMore = true;
        } else {
            return;
        }
        // A trimmed empty text means paging. For example, "  " counts as no search.
        String searchText = searchInput.getText().toString().trim();
        boolean isSearchActive = searchText.length() != 0;

        if (!isSearchActive) {
            if (posts != null) {
                if ((posts.size()) < MAX_POSTS_COUNT) {
                    pageNumber++;
                    if (sourceType == 0 || sourceType == 1) {
                        requestPosts(STATE_SEARCH, pageNumber);
                    } else {
                        requestPostsPage(STATE_SEARCH, pageNumber);
                    }
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.subDomain + "." + Engage.domain));
                    markNavigatingAway();
                    startActivity(browserIntent);
                }

            }
        } else {
            int type = -1;
            if (sourceType == 2) {
                type = 296;
            } else if (sourceType == 3) {
                type = 297;
            } else if (sourceType == 0) {
                type = 294;
            } else if (sourceType == 1) {
                type = 295;
            }

            RequestProcessor requestProcessor = activityRef.get();
            String id = null;
            if (getIntent().getStringExtra("id") != null) {
                id = getIntent().getStringExtra("id");
            }
            RequestUtility.searchWikiPosts(requestProcessor, id, type, PrefKeys.SEARCH_PAGE_SIZE, searchText);
        }
    }

    private void openExternalSite() {
        // Opens the same site as the 200-post limit in onLoadMore, marking the exit as in-app
        // first.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.subDomain + "." + Engage.domain));
        markNavigatingAway();
        startActivity(browserIntent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the title with its back arrow toggles the drawer when one exists. Other views
        // go to the base handler.
        if (id == R.id.toolbar_title_with_back) {
            if (menuDrawer != null) {
                menuDrawer.toggleMenu();
            }
            return;
        } else {

            super.onClick(v);
        }
    }

    /**
     * The type argument is the display state passed to the request, not a source. For sources 0
     * and 1, a missing conversation shows a toast and returns early, before the paging values are
     * reset.
     */
    void refreshSource(int type) {

        switch (sourceType) {
            case 0:
            case 1: {
                Message message = uiHandler.obtainMessage(2, -148, -148);
                uiHandler.sendMessage(message);
                ConversationCache2.getInstance();
                project = ConversationCache2.findConversation(getIntent().getStringExtra("id"));

                if (project == null) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.lineup_display_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                requestPosts(type, 1);

            }
            break;
            case 2:
            case 3: {
                Message message = uiHandler.obtainMessage(2, -148, -148);
                uiHandler.sendMessage(message);
                requestPostsPage(type, 1);
            }
            break;
            default:
                break;
        }
        // Reset after page 1 has been requested, so the next load-more asks for page 2 with 20
        // items.
        pageSize = DEFAULT_PAGE_SIZE;
        pageNumber = 1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Screens with a drawer and no project toggle the drawer. All others finish.
            if (menuDrawer != null && project == null) {
                menuDrawer.toggleMenu();
            } else {
                markNavigatingAway();
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the list, hides the local progress bar and sets the empty-view text. A non-empty
     * description is kept in searchQuery.
     */
    void onPlaybackAction(String description) {
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.local_progressbar).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.empty_view_for_list))
                .setText(description);
        if (description.length() != 0) {
            this.searchQuery = description;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handle the back key while the side menu is present
            if (menuDrawer != null) {
                int response = menuDrawer.getDrawerState();
                // 8 and 4: drawer open or opening
                if (response != 8 && response != 4) {
                    // With the drawer closed, back also closes the parent screen. It then restores
                    // the saved landing page index in MenuDrawer and refreshes the landing page.
                    markNavigatingAway();
                    if (getParent() != null) {
                        ((ProjectDetailsView) getParent())
                                .closeScreen();
                    }
                    finish();
                    int position = getSharedPreferences(PrefKeys.PREFS_NAME,
                            Context.MODE_PRIVATE).getInt("landing_page_index",
                            PrefKeys.DEFAULT_LANDING_PAGE_INDEX);

                    MenuDrawer.setSelectedIndex(position);
                    Utility.refreshLandingPage();

                    return true;
                }
                // With the drawer open, back only closes it.
                menuDrawer.closeMenu();
                return true;
            }
            markNavigatingAway();
            if (getParent() != null) {
                ((ProjectDetailsView) getParent()).closeScreen();
            }
            finish();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Must be called before starting another activity or finishing. It sets inAppNavigation here
     * and on the parent ProjectDetailsView, if there is one.
     */
    final void markNavigatingAway() {
        navigatingAway = true;
        inAppNavigation = true;
        if (getParent() != null) {
            ((ProjectDetailsView) getParent()).inAppNavigation = true;
        }
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        // The headers map is captured before the base class handles the request. It is sent with
        // page results as the message object.
        HashMap<String, Object> map = request.response.headers;

        Response2 response = super.handleServerResponse(request);

        // The request type is carried in request.requestCode. It decides below which failure message is
        // posted and whether it is treated as a search result.
        int type = request.requestCode;
        isRequestPending = true;
        searchInProgress = true;
        // Posted for every reply, including cached ones. handleMessage takes no action for -149.
        Message message = uiHandler.obtainMessage(2, -149, -149);
        uiHandler.sendMessage(message);

        // Cached replies keep loadingMore set and post no result messages.
        if (!response.fromCache) {
            loadingMore = false;
            if (response.failed) {
                String clientList = response.body;
                // On failure the response body is posted with arg1 4. handleMessage shows it as a
                // toast when it is not blank and then shows the cached list.
                Message message2 = uiHandler.obtainMessage(1, 4, 4, clientList);

                uiHandler.sendMessage(message2);
                showSessionError();
            } else {
                switch (type) {
                    case 175:
                    case 176:
                    case 181:
                    case 182: {
                        // With arg2 3, handleMessage stops the spinner and calls
                        // checkTermsOfService, which re-reads the caches into posts.
                        Message message2 = uiHandler.obtainMessage(1, 3, 3, map);
                        uiHandler.sendMessage(message2);
                    }
                    break;
                    case 177: {
                        // Stores the time that onCreate's four-hour check compares against.
                        // commit() writes it synchronously.
                        getSharedPreferences(PrefKeys.PREFS_NAME,
                                Context.MODE_PRIVATE)
                                .edit()
                                .putLong("wiki_refresh_time",
                                        System.currentTimeMillis()).commit();
                        Message message2 = uiHandler.obtainMessage(1, 3, 3, map);
                        uiHandler.sendMessage(message2);
                    }
                    break;
                    case 178:
                    case 179:
                    case 180: {
                        Message message2 = uiHandler.obtainMessage(1, 3, 3, map);
                        uiHandler.sendMessage(message2);
                    }
                    break;
                    case 294:
                    case 295:
                    case 296:
                    case 297: {
                        // The request tag goes in obj and the code in arg2. handleMessage shows
                        // the result only while the search field still matches the tag, so replies
                        // for older text are dropped.
                        Message message2 = uiHandler.obtainMessage(1, 3, type, request.tag);
                        uiHandler.sendMessage(message2);
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        return response;
    }

    private void showSessionError() {
        // handleMessage invalidates the options menu when it receives -135.
        Message message3 = uiHandler.obtainMessage(2, -135, -135);
        uiHandler.sendMessage(message3);
    }

    private void refreshAdapter() {

        // Source 0 uses postAdapter, and every other source uses a PostListAdapter created once
        // here. The spinner always stops at the end.
        if (sourceType == 0) {
            if (postAdapter == null) {
                recyclerView.setAdapter(postAdapter);
            } else {

                // The footer is only turned on here. handleMessage turns it off when an empty page
                // arrives.
                if (posts.size() > 0) {
                    postAdapter.setShowFooter(true);
                }
                postAdapter.setItems(posts);
                postAdapter.notifyDataSetChanged();
            }
        } else {
            if (searchAdapter == null) {
                searchAdapter = new PostListAdapter(this);
                recyclerView.setAdapter(searchAdapter);
            } else {
                searchAdapter.notifyDataSetChanged();
            }
        }
        swipeRefresh.setRefreshing(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {

            // Failure replies from handleServerResponse. A non-blank body is shown as a toast, and
            // the cached list is shown again.
            if (message.arg1 == 4) {
                String strList = (String) message.obj;
                if (strList != null && (strList.trim().length() > 0)) {
                    Toast.makeText(activityRef.get(), strList,
                            Toast.LENGTH_SHORT).show();
                }
                swipeRefresh.setRefreshing(false);
                checkTermsOfService();
                return;
            }

            if (message.arg1 == 3) {
                // search results arrive with the request type in arg2 and the search text in obj
                if (message.arg2 != 294 && message.arg2 != 296
                        && message.arg2 != 295 && message.arg2 != 297) {
                    // arg2 1 comes from onServerEvent type 1 and starts a full refresh. Any other
                    // non-search value, such as 3 or 176, stops the spinner and re-reads the
                    // caches.
                    if (message.arg2 == 1) {
                        onRefresh();
                    } else {
                        swipeRefresh.setRefreshing(false);
                        checkTermsOfService();
                    }
                } else {
                    String tag = (String) message.obj;
                    switch (message.arg2) {
                        case 294:
                            // Runs only when the conversation and teamMembersC are both present.
                            // The footer is shown when the adapter holds more items than one
                            // search page.
                            if (project != null && project.headerSections != null
                                    && ChatDataManager.teamMembersC != null
                                    && ChatDataManager.teamMembersC.size() > 0) {
                                if (sourceType == 2 && searchAdapter != null
                                        && searchAdapter.getItemCount() > PrefKeys.SEARCH_PAGE_SIZE) {
                                    searchAdapter.setShowFooter(true);
                                } else if (postAdapter != null
                                        && postAdapter.getItemCount() > PrefKeys.SEARCH_PAGE_SIZE) {
                                    postAdapter.setShowFooter(true);
                                }
                                if (searchInput != null && searchInput.getText().toString().length() > 0
                                        && searchInput.getText().toString().equalsIgnoreCase(tag)) {
                                    onPlaybackAction(searchQuery);
                                    setPosts(ChatDataManager.teamMembersC);
                                }
                            }
                            super.handleMessage(message);
                            return;
                        case 295:
                            // Without a conversation or its footer sections, this falls through to
                            // the shared block below, which can still show teamMembersD.
                            if (project != null && project.footerSections != null) {
                                if (searchInput != null && searchInput.getText().toString().length() > 0
                                        && searchInput.getText().toString().equalsIgnoreCase(tag)) {
                                    onPlaybackAction(searchQuery);
                                    setPosts(ChatDataManager.teamMembersD);
                                }
                                super.handleMessage(message);
                                return;
                            }
                            break;
                        case 296: {
                            if (searchInput != null && searchInput.getText().toString().length() > 0
                                    && searchInput.getText().toString().equalsIgnoreCase(tag)) {
                                onPlaybackAction(searchQuery);
                                setPosts(ChatDataManager.teamMembersC);
                            }
                            new StringBuilder("____________________________SEARCH COUNT POSTS")
                                    .append(ChatDataManager.teamMembersC.size());
                            super.handleMessage(message);
                            return;
                        }
                        // Leaves the switch for the shared block below, which shows teamMembersD
                        // when the search text still matches the tag.
                        case 297:
                            break;
                        default:
                            super.handleMessage(message);
                            return;
                    }
                    new StringBuilder("____________________________SEARCH COUNT WIKIS ")
                            .append(ChatDataManager.teamMembersD.size());
                    // Reached for code 297, and for 295 when project or its footerSections is
                    // null. The tag is compared ignoring case, so "Wiki" matches "wiki".
                    if (searchInput != null && searchInput.getText().toString().length() > 0
                            && searchInput.getText().toString().equalsIgnoreCase(tag)) {
                        onPlaybackAction(searchQuery);
                        setPosts(ChatDataManager.teamMembersD);
                    }
                }
                super.handleMessage(message);
                return;
            }
        } else if (message.what == 2) {
            if (message.arg1 == -135) {
                ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
                return;
            }
            if (message.arg1 != -149) {
                if (message.arg1 == -131) {
                    // An empty page ends paging. A toast is shown only while the empty view is
                    // hidden, the footer and loading flags are cleared, and the scroll listener is
                    // removed.
                    ArrayList<Announcement> postsArray = (ArrayList<Announcement>) message.obj;
                    if (postsArray == null || postsArray.size() == 0) {
                        if ((findViewById(R.id.empty_view_for_list) != null)
                                && (findViewById(R.id.empty_view_for_list)
                                .getVisibility() != View.VISIBLE)) {

                            // Sources 0 and 2 use the no-more-messages text, and sources 1 and 3
                            // use the no-more-files text.
                            String errMsg = ((sourceType == 0) || (sourceType == 2))
                                    ? getString(R.string.no_more_messages)
                                    : getString(R.string.no_more_files);

                            Toast.makeText(getApplicationContext(),
                                    errMsg, Toast.LENGTH_SHORT).show();
                            if (sourceType == 0) {
                                postAdapter.setShowFooter(false);
                                postAdapter.notifyDataSetChanged();
                            } else {
                                searchAdapter.setShowFooter(false);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                        if (sourceType == 0) {
                            postAdapter.loading = false;
                        }
                        recyclerView.setOnScrollListener(null);
                        if (searchAdapter != null) {
                            searchAdapter.loading = false;
                        }
                        // Undoes the increment made before the request. For example, pageNumber 4
                        // goes back to 3 after an empty page 4.
                        pageNumber--;
                    }
                    return;
                }
                // -133 is posted by onRun and refreshes the cart badge from
                // ConversationCache.counter when a toolbar exists.
                if (message.arg1 != -148 && message.arg1 == -133 && toolbarHelper != null) {
                    ConversationCache.getInstance();
                    toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.counter);
                }
            }
        }
    }

    private void initFromIntent() {
        // The sidebar toggle is shown, with this activity as its touch listener, only for
        // side-navigation screens.
        ImageView sideBarMenu = findViewById(R.id.btn_sidebar_toggle);
        if (getIntent().hasExtra("from_side_navigation")) {
            sideBarMenu.setVisibility(View.VISIBLE);
            sideBarMenu.setOnTouchListener(activityRef.get());
        } else {
            sideBarMenu.setVisibility(View.GONE);
        }

        // Drops any list from earlier setup, so the adapters are refilled from scratch.
        posts = new ArrayList<>();
        pageNumber = 1;
    }

    @Override
    public final void onRun() {
        if (getIntent().hasExtra("from_side_navigation")) {
            // Badge refreshes go through uiHandler and arrive in handleMessage as -133.
            Message message1 = uiHandler.obtainMessage(2, -133, -133);
            uiHandler.sendMessage(message1);
        }
    }

    @Override
    public final void onParams(HashMap params) {
        new StringBuilder("gotPush - begin -").append(params);
        if (params != null && (params.size() > 0) && params.containsKey("pushType")) {
            // The value must be an Integer. Any other type throws ClassCastException, and a null
            // value throws NullPointerException on unboxing.
            int pushType = ((Integer) params.get("pushType"));
            // Only push types 1, 3 and 5 start a refresh.
            if (pushType == 1 || pushType == 3 || pushType == 5) {
                refreshForEvent(pushType);
            }

        }
    }

    /**
     * Returns the current source's cache size rounded up to a multiple of 20. For example, 0 gives
     * 0, 20 gives 20 and 21 gives 40. Sources 0 and 1 need a non-null project, and other sources
     * give 0.
     */
    private int getRoundedItemCount() {
        int size = 0;
        switch (sourceType) {
            case 0: {
                if (project.headerSections != null) {
                    size = project.headerSections.size();
                }
            }
            break;
            case 1: {
                if (project.footerSections != null) {
                    size = project.footerSections.size();
                }
            }
            break;
            case 2: {
                size = ChatDataManager.teamMembersA.size();
            }
            break;
            case 3: {
                size = ChatDataManager.teamMembersB.size();
            }
            break;
        }

        int addedOffset;
        if ((size % 20) != 0) {
            addedOffset = ((size / 20) + 1) * 20;
        } else {
            addedOffset = size;
        }

        return addedOffset;
    }

    /**
     * Sets pageNumber to the rounded size divided by 20. For example, 45 items give 60, so
     * pageNumber is 3; an empty cache gives 0.
     */
    private void updatePageNumber() {
        int size = 0;
        switch (sourceType) {
            case 0: {
                if (project.headerSections != null) {
                    size = project.headerSections.size();
                }
            }
            break;
            case 1: {
                if (project.footerSections != null) {
                    size = project.footerSections.size();
                }
            }
            break;
            case 2: {
                size = ChatDataManager.teamMembersA.size();
            }
            break;
            case 3: {
                size = ChatDataManager.teamMembersB.size();
            }
            break;
        }
        int addedOffset;
        if ((size % 20) != 0) {
            addedOffset = ((size / 20) + 1) * 20;
        } else {
            addedOffset = size;
        }
        pageNumber = addedOffset / 20;
    }

    /**
     * Puts paging back to page 1 with 20 items, as refreshSource does after a reload.
     */
    void resetPaging() {
        pageSize = DEFAULT_PAGE_SIZE;
        pageNumber = 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int id = v.getId();
        if (id == R.id.btn_sidebar_toggle) {
            // The toggle fades to half opacity on press and back to full on release or cancel.
            // Only a release opens the side menu dialog.
            int finalAction = motionEvent.getAction();
            switch (finalAction) {
                case MotionEvent.ACTION_DOWN: {
                    v.startAnimation(UiUtils.createFadeAnimation(1.0f, 0.5f));
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1.0f));

                    if (v.getId() == R.id.btn_sidebar_toggle) {
                        Utility.createSideMenuDialog(activityRef.get(), menuItems).show();
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1.0f));
                    break;
                }
                default:
                    break;
            }


        } else {
            super.onTouch(v, motionEvent);
        }

        // Returns true for every view, so each touch event is consumed even after the base class
        // has handled it.
        return true;
    }

    @Override
    public final void onServerEvent(int type) {
        // A source-0 first-page event becomes a message with arg2 176, which re-reads the caches.
        // Type 1 becomes arg2 1, which starts a full refresh. Other types go to the base class.
        if (sourceType == 0 && type == 176) {
            Message message = uiHandler.obtainMessage(1, 3, type);
            uiHandler.sendMessage(message);
            return;
        }
        if (type == 1) {
            Message message = uiHandler.obtainMessage(1, 3, type);
            uiHandler.sendMessage(message);
            return;
        }
        super.onServerEvent(type);
    }

    @Override
    public final void onHalt() {
    }

    /** A chat message came in over push: the chat badge shows the new unread count. */
    @Override
    public final void handleEvent(ChatMessage message) {
        // View changes must run on the main thread, so the update is posted with runOnUiThread.
        // toolbarHelper is set only when setupToolbar ran with showHeader true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.counter);
            }
        });
    }
}
