/*
 * Shows the people screen: a fast-scroll recycler list of colleagues with a search box, a title
 * dropdown that switches colleagueFilter among 0 (following), 1 (followers) and 2 (all people),
 * and an optional location filter. Lists come from ColleagueCache, from the local users table, or
 * from paged server fetches made through RequestUtility. Server replies reach handleServerResponse
 * and push events reach onParams; both mostly post uiHandler messages, and handleMessage turns
 * those into view changes. In those messages, arg2 3 marks success and 4 failure. The static
 * colleagueVector and locationList are shared by all methods, and the chosen mode and locations
 * persist in shared preferences.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.LayoutIds;
import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.IndexFastScrollRecyclerView;
import com.ms.engage.widget.recycler.ItemDecoration;
import com.ms.engage.widget.recycler.ItemDecorationBuilder;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.SectionIndexAdapter;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import unnamed.DrawerMenuState;
import unnamed.ErrorLogger;
import unnamed.ChatDataManager;
import unnamed.LabelStrings;
import unnamed.DocumentCache;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.DocumentItem;
import unnamed.ReadyListener;
import unnamed.EntryListener;
import unnamed.MapReadyListener;
import unnamed.RunListener;
import unnamed.ModelCallback;
import unnamed.ChatMessage;
import unnamed.ItemPickerListener;
import unnamed.TransactionQManager;
import unnamed.HttpRequest;
import unnamed.PulseDatabaseHelper;
import unnamed.UsersTable;
import unnamed.KeyedVector;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * Registers itself as the listener for refresh, clicks, paging, push, presence and server
 * callbacks, so nearly every event path in this screen ends in one of this class's methods.
 */
public class ColleaguesListView extends EngageBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ReadyListener,
        UpdateCallback, LoadMoreListener, EntryListener, MapReadyListener, RunListener,
        ItemPickerListener, ModelCallback {

    /**
     * Values of colleagueFilter, which is also the index picked in the title dropdown: 0 shows the
     * following title and loadColleagueList, 1 (MODE_SECONDARY) the followers title and
     * loadSecondaryList, and 2 the all-people title with the paged user fetch.
     */
    public static final int FILTER_NONE    = 0;
    public static final int FILTER_DEFAULT = 2;
    /**
     * Tag of the dialog fragment removed on every successful non-cached response, and on failures
     * of request types 54 and 38.
     */
    private static final String FILTER_VALUE_ONE = "1";
    /**
     * Sent as the type parameter of the search request and also used as that request's tag.
     */
    private static final String COLL_TYPE = "COLL";
    private static final int MODE_SECONDARY = 1;
    /**
     * Locations chosen in LocationSelection. When this list is non-empty and the location filter
     * is enabled, isLocationFiltered is true and mode 2 uses blockedColleagues instead of
     * fetchedList. The list is static, so it outlives any one screen, and it is stored as JSON
     * under colleague_location_filter.
     */
    public static ArrayList<String> locationList = new ArrayList<>();
    /**
     * Working list behind bindAdapter. updateColleagueVector refills it in place, so the same
     * Vector object is kept across reloads.
     */
    private static Vector<Colleague> colleagueVector;
    /**
     * Query text sent by sendSearchRequest; it is copied into a local before the request is built.
     */
    public static String searchString;
    ColleaguesAdapter adapter;
    /**
     * Passed wherever this activity acts as a listener. onDestroy clears it, and onStart rebuilds
     * it when it is empty.
     */
    WeakReference<ColleaguesListView> activityRef;
    SwipeRefreshLayout refreshLayout;
    IndexFastScrollRecyclerView recyclerView;
    /**
     * Collects search results through addSelectedColleagues and is replaced by pendingColleagues
     * on request type 290. When non-empty, it is handed to ChatDataManager.chatList as a profile
     * is opened.
     */
    private Vector<Colleague> colleagueList;
    /**
     * Chooses allColleagues (true) or colleagues (false) in loadColleagueList and onReadyNow, and
     * is forwarded to the profile screen. Defaults to true when the intent lacks a following
     * extra.
     */
    private boolean followingOnly = true;
    /**
     * When set through the intent, it forces colleagueFilter to 2, overriding the saved
     * preference.
     */
    private boolean toHeaderEveryone = false;
    private ArrayList<String> tabNames;
    /**
     * A non-empty id switches the screen to the colleagues linked from that cached document; null
     * is normalised to "" so length checks stay valid.
     */
    private String docId = "";
    /**
     * Passed as useCacheOnly to the bind methods. When false, lists are sorted by presence first,
     * and a newly created adapter also gets the callback, multi-select and footer settings.
     */
    private boolean skipCache;
    private EditText searchField;
    /**
     * Page number of the server search. It starts at 1 and grows by one with each search response
     * of type 38.
     */
    private int searchPage = 1;
    private ToolbarManager toolbarManager;
    /**
     * Kept so that setupPopup can remove the previous section decoration before adding a new one;
     * without that, headers would stack on each rebind.
     */
    private ItemDecoration itemDecoration;
    /**
     * Holds the debounced search-text subscriptions.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Makes startSearchWatch subscribe only once, however often it is called.
     */
    private boolean searchWatchStarted = false;
    /**
     * Defaults to 2 and is overwritten in onCreate from the colleague_filter preference.
     */
    int colleagueFilter = FILTER_DEFAULT;
    /**
     * Reset when the screen is created and set by every server reply handled in
     * handleServerResponse.
     */
    boolean responseReceived = false;
    /**
     * Comma-joined location list from before the last LocationSelection result, used to detect
     * whether the selection changed.
     */
    String previousLocationKey = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class must run first so that setContentLayout has a window to place the layout
        // in.
        super.setContentLayout(ResourceIds.colleagues_list_layout);
        activityRef = new WeakReference<>(this);
        ((ImageView) findViewById(ViewIds2.more_options_icon)).setOnTouchListener(activityRef.get());

        // The list is built only while the push service runs. Otherwise, only notification extras
        // are acted on, and onServiceStartCompleted2 repeats the list setup once the service has
        // started.
        if (PushService.running) {
            // initialize the vectors
            colleagueVector = new Vector<>();

            refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setVisibility(View.VISIBLE);

            recyclerView = (IndexFastScrollRecyclerView) findViewById(ViewIds2.colleague_recycler_view);

            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setItemAnimator(null); // turn off annoying blinks problem
            // setup swipeRefresh Cursor
            UiUtils.setupSwipeRefresh(refreshLayout, activityRef.get());
            // hide actual android scrollerbar
            UiUtils.hideFastScrollBar(recyclerView);
            // Posting the runnable defers it until the refresh layout's queue runs it, which
            // happens after onCreate returns.
            recyclerView.addOnScrollListener(new ColleaguesScrollListener(this));
            refreshLayout.post(new ColleaguesSwipeEnableRunnable(this));

            UiUtils.setupRecyclerList(recyclerView, ViewIds2.recycler_header_view, activityRef.get(), null);

            // assign this activity as activity Handler
            ChatDataManager.cofHandler = activityRef.get();
            // get the intent
            Intent intent = getIntent();

            Bundle extras = intent.getExtras();

            // The saved mode is read before the extras so that toHeaderEveryone can still override
            // it below.
            colleagueFilter = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                    .getInt("colleague_filter", FILTER_DEFAULT);

            if (extras != null) {
                // May start a feed, compose or chat screen. This screen is not finished here, so
                // the setup below still runs.
                handleNotificationExtras(extras);

                if (extras.containsKey("following")) {
                    followingOnly = extras.getBoolean("following");
                } else {
                    followingOnly = true;
                }
                if (extras.containsKey("toHeaderEveryone")) {
                    toHeaderEveryone = extras.getBoolean("toHeaderEveryone");
                }

                // A location list passed in the intent replaces the static one and is saved at
                // once, so later launches without it restore the same filter.
                if (extras.containsKey("locationList")) {
                    locationList = extras.getStringArrayList("locationList");
                    saveLocationFilter();
                }

                if (toHeaderEveryone)
                    colleagueFilter = FILTER_DEFAULT;

                new StringBuilder("onCreate() - followingColleaguesFlag :: ").append(followingOnly);

                docId = extras.getString("docId");

                if (docId == null) {
                    docId = "";
                }

            } else {
                // finish only requests closing, so the remaining setup of onCreate still runs
                // before the activity goes away.
                isActivityPerformed = true;
                finish();
            }

            new StringBuilder("onCreate() - intent.getAction() :: ").append(intent.getAction());

            Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
            toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
            // the side menu lists the modules, as on the other side navigation screens
            DrawerMenuState.refresh();
            toolbarManager.setMenuClickListener(activityRef.get(), DrawerMenuState.items);

            // A VIEW intent carries a profile id as its data string; openProfile opens that
            // profile and finishes this screen.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                skipCache = false;

                if (colleagueFilter == FILTER_NONE)
                    setToolbarTitle(getString(StringIds.following_title));
                else if (colleagueFilter == MODE_SECONDARY)
                    setToolbarTitle(getString(StringIds.followers_title));
                else
                    setToolbarTitle(getString(StringIds.all_people_title));

                openProfile(intent.getDataString());
            } else {
                skipCache = false;

                if (colleagueFilter == FILTER_NONE)
                    setToolbarTitle(getString(StringIds.following_title));
                else if (colleagueFilter == MODE_SECONDARY)
                    setToolbarTitle(getString(StringIds.followers_title));
                else
                    setToolbarTitle(getString(StringIds.all_people_title));

                // Following is fetched only when indexY is not 1 and the colleague cache is not
                // yet filled.
                if (ChatDataManager.indexY != MODE_SECONDARY && !ChatDataManager.colleaguesCached) {
                    getApplicationContext();
                    RequestUtility.fetchFollowing(activityRef.get());
                }

                setupSearchField();

                responseReceived = false;
            }
        } else {
            // get the intent
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                handleNotificationExtras(extras);
            }
        }

        // Names shown in the more-options dialog opened from onTouch.
        String[] arr = Utility.getTabNames(activityRef.get());
        tabNames = new ArrayList<>(Arrays.asList(arr));

        // With the location filter on, a list not supplied by the intent is restored from
        // preferences. updateLocationFilter then tints the toolbar icon and may start the first
        // fetch.
        if (Engage.locationFilterEnabled) {
            if (locationList.isEmpty()) {
                SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                String json = prefs.getString("colleague_location_filter", "");

                if (!json.isEmpty()) {
                    Type listType = new ColleaguesTypeToken(this).getType();
                    // An empty string means nothing was saved. Otherwise, the JSON written by
                    // saveLocationFilter is read back as a list of strings through the type token.
                    locationList = (ArrayList<String>) Utility.jsonParser.fromJson(json, listType);
                }
            }

            // Passes true when blockedColleagues already holds results; with an empty location
            // list, that allows the unfiltered 1000-user fetch when fetchedList is empty.
            updateLocationFilter(!ColleagueCache.blockedColleagues.isEmpty());
        } else {
            // hide location filter layout
            findViewById(ViewIds2.location_filter_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when FROM_NOTIFICATION is true, and picks one target: feed details when a feedId
     * is present, the compose screen for a redirect with a conversation id, or otherwise the chat
     * list when unread_count is present. Each path marks isActivityPerformed before starting the
     * next screen.
     */
    private void handleNotificationExtras(Bundle extras) {
        if (extras.containsKey("FROM_NOTIFICATION") && extras.getBoolean("FROM_NOTIFICATION")) {

            if (extras.containsKey("feedId") && extras.getString("feedId") != null) {
                String feedId = extras.getString("feedId");
                String from = extras.getString("from");

                // display post details view
                Intent intent = new Intent(activityRef.get(), FeedDetailsView.class);
                intent.putExtra("feedId", feedId);
                intent.putExtra("FROM_NOTIFICATION", true);
                intent.putExtra("from", from);
                isActivityPerformed = true;
                startActivity(intent);
                return;
            }

            if (extras.containsKey("unread_count")) {
                if (extras.containsKey("isRedirect") && extras.getBoolean("isRedirect")
                        && extras.containsKey("conv_id")) {
                    String conv_id = extras.getString("conv_id");
                    String colleague_id = extras.getString("colleague_felix_id");

                    Intent intent = new Intent(activityRef.get(), MAComposeScreen.class);
                    intent.putExtra("FROM_NOTIFICATION", true);
                    intent.putExtra("SCROLL_TO_END", true);
                    intent.putExtra("conv_id", conv_id);
                    intent.putExtra("colleague_felix_id", colleague_id);
                    isActivityPerformed = true;
                    startActivity(intent);
                    return;
                }

                // Marks the Chat entry as selected in the side menu before the chat list opens.
                MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
                currentActivityRef.get();
                Utility.onStartup();

                isActivityPerformed = true;
                Intent chatIntent = new Intent(currentActivityRef.get(), MAChatListView.class);

                // commit writes the messenger filter synchronously, so it is stored before the
                // chat list starts and reads it.
                SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("messenger_filter", getResources().getString(StringIds.messenger_filter_all));
                editor.commit();
                startActivity(chatIntent);
            }
        }
    }

    /**
     * Rebuilds the names used by the more-options dialog, as onCreate does.
     */
    private void loadTabNames() {
        String[] arr = Utility.getTabNames(activityRef.get());
        tabNames = new ArrayList<>(Arrays.asList(arr));
    }

    /**
     * Rebuilds the toolbar from scratch. Because clearActions runs first, switching away from mode
     * 2 drops the location button, since it is added only for mode 2. For any app type other than
     * 7, the title becomes a dropdown over colleague_filter_options showing the given title.
     */
    private void setToolbarTitle(String title) {
        toolbarManager.clearActions();

        if (EngageApp.loadAppType() != 7) {
            toolbarManager.setTitle("", activityRef.get());
            toolbarManager.setupTitleDropdown(getResources().getStringArray(LayoutIds.colleague_filter_options),
                    title, activityRef.get());
        } else
            toolbarManager.setTitle(LabelStrings.colleaguesLabel, activityRef.get());

        int sessionCount = ChatDataManager.sessionCounter;
        ConversationCache.getInstance();
        // Shows the unread conversation counter as the chat badge.
        toolbarManager.setChatBadge(activityRef.get(), ConversationCache.counter);

        // The invite button is added only for internal users with invites enabled and a role other
        // than D; onStart applies the same test before loading address book contacts.
        if (!Engage.isExternalUser && !Engage.isInviteDisabled && !Engage.userRole.equalsIgnoreCase("D")) {
            toolbarManager.addActionButton(ViewIds.invite_icon, ViewIds.invite_icon_pressed, activityRef.get());
        }

        if (Engage.locationFilterEnabled && colleagueFilter == FILTER_DEFAULT) {
            toolbarManager.addActionButton(ViewIds.location_filter_icon, ViewIds.location_filter_icon, activityRef.get());
        }
    }

    /**
     * Repeats the list setup of onCreate's running-service branch, with some differences: it
     * neither sets up the search field nor reads notification extras, it registers for IM events,
     * and it loads the list directly unless the intent is VIEW or SEARCH.
     */
    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();

        // initialize the vectors
        colleagueVector = new Vector<>();

        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (IndexFastScrollRecyclerView) findViewById(ViewIds2.colleague_recycler_view);
        UiUtils.hideFastScrollBar(recyclerView);

        // assign this activity as activity Handler
        ChatDataManager.cofHandler = activityRef.get();
        // get the intent
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("following")) {
            followingOnly = extras.getBoolean("following");
        } else {
            followingOnly = true;
        }
        new StringBuilder("onCreate() - followingColleaguesFlag :: ").append(followingOnly);
        // Without extras, docId becomes "", so the list path below is taken.
        docId = extras != null ? extras.getString("docId") : "";

        if (docId == null) {
            docId = "";
        }

        new StringBuilder("onCreate() - intent.getAction() :: ").append(intent.getAction());

        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
        // the side menu lists the modules, as on the other side navigation screens
        DrawerMenuState.refresh();
        toolbarManager.setMenuClickListener(activityRef.get(), DrawerMenuState.items);

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            skipCache = false;

            if (colleagueFilter == FILTER_NONE)
                setToolbarTitle(getString(StringIds.following_title));
            else if (colleagueFilter == MODE_SECONDARY)
                setToolbarTitle(getString(StringIds.followers_title));
            else
                setToolbarTitle(getString(StringIds.all_people_title));

            openProfile(intent.getDataString());
        } else {
            skipCache = false;

            if (colleagueFilter == FILTER_NONE)
                setToolbarTitle(getString(StringIds.following_title));
            else if (colleagueFilter == MODE_SECONDARY)
                setToolbarTitle(getString(StringIds.followers_title));
            else
                setToolbarTitle(getString(StringIds.all_people_title));

            if (ChatDataManager.indexY != MODE_SECONDARY && !ChatDataManager.colleaguesCached) {
                getApplicationContext();
                RequestUtility.fetchFollowing(activityRef.get());
            }
        }

        // Registers this screen as the push service's IM listener when an instance exists; onStop
        // removes it again.
        PushService service = PushService.getInstance();
        if (service != null)
            service.imListener = activityRef.get();

        // VIEW intents have already left through openProfile, and SEARCH intents load nothing
        // here. Otherwise, a document id shows that document's people and skips the colleague
        // list.
        if (!Intent.ACTION_VIEW.equals(intent.getAction())
                && !Intent.ACTION_SEARCH.equals(intent.getAction())) {
            if (docId.length() != 0) {
                showDocsColleagues();
                return;
            }
            loadColleagueList();
        }
    }

    /**
     * Opens the self profile when the id equals Engage.felixId, or a colleague profile otherwise,
     * on tab 1. It then finishes, so Back does not return to this screen.
     */
    private void openProfile(String felixUrl) {
        ChatDataManager.getInstance();
        getApplicationContext();
        ChatDataManager.initFeedsIfNeeded();

        Intent intent;
        if (felixUrl.equals(Engage.felixId))
            intent = new Intent(activityRef.get(), SelfProfileView.class);
        else intent = new Intent(activityRef.get(), ColleagueProfileView.class);

        intent.putExtra("felixId", felixUrl);
        intent.putExtra("following", true);
        intent.putExtra("currentTabNumber", 1);
        new StringBuilder("Vector passed via intent").append(colleagueList);
        // Only a non-empty list replaces ChatDataManager.chatList; an empty or null one leaves the
        // previous value.
        if (colleagueList != null && !colleagueList.isEmpty()) {
            ChatDataManager.chatList = colleagueList;
        }
        startActivity(intent);

        isActivityPerformed = true;
        finish();
    }

    /**
     * Shows toolbar progress through message -148 and builds a POST of request type 38 with the
     * user id, query, COLL, page size 10 and the page number. The request goes to the secondary
     * queue, and the retry row is hidden. The response branch for type 38 increments searchPage,
     * so a first search sends page "1" and the next sends page "2".
     */
    private void sendSearchRequest() {
        Message msg = uiHandler.obtainMessage(2, -148, -148);
        uiHandler.sendMessage(msg);

        new StringBuilder("sendSearchRequest() - Search on Server :: ").append(searchPage);

        final String saveString = searchString;
        final int savePage = searchPage;
        RequestProcessor processor = activityRef.get();
        final String userId = Engage.userId;
        String[] allParams = new String[]{userId, saveString, COLL_TYPE, "10", String.valueOf(savePage)};
        final HttpRequest input = new HttpRequest(1, "POST", Engage.serverUrl,
                Utility.getSessionCookie(), 38, allParams,
                ChatDataManager.engageComm, processor, COLL_TYPE, 0);
        TransactionQManager.getInstance().addToSecondaryQueue(input);

        findViewById(ViewIds2.search_retry_layout).setVisibility(View.GONE);
    }

    void loadColleagueList() {
        // The users table is read only when both cached colleague lists are empty, so an
        // already-filled cache is not reloaded.
        if (ColleagueCache.getInstance().colleagues.size() == 0 && ColleagueCache.getInstance().allColleagues.size() == 0) {
            // Holds ChatDataManager.dbLock for the whole read, so code locking on the same object
            // does not use the database meanwhile.
            synchronized (ChatDataManager.dbLock) {
                SQLiteDatabase database = null;
                try {
                    PulseDatabaseHelper databaseHelper = new PulseDatabaseHelper(activityRef.get());
                    database = databaseHelper.getReadableDatabase();
                    UsersTable.loadToCache(database);

                } catch (Exception e) {
                    // the users table could not be read, so recreate it
                    if (database != null) {
                        try {
                            database.execSQL("DROP TABLE IF EXISTS users_table");
                            new PulseDatabaseHelper(currentActivityRef.get());
                            PulseDatabaseHelper.createUsersTable(database);
                        } catch (Exception ignored) {
                        }
                    }
                } finally {
                    // The database is closed on both the success and the recovery path.
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }

        // The source list depends on the user: external users see changedList, while others see
        // allColleagues when followingOnly is set and colleagues otherwise.
        if (Engage.isExternalUser)
            updateColleagueVector(ColleagueCache.getInstance().changedList);
        else if (followingOnly)
            updateColleagueVector(ColleagueCache.getInstance().allColleagues);
        else
            updateColleagueVector(ColleagueCache.getInstance().colleagues);

        // The loading view appears only when nothing was found and indexY is 1; indexY 2 or 3
        // hides it.
        if ((colleagueVector == null || colleagueVector.size() == 0)
                && ChatDataManager.indexY == 1) {
            findViewById(ViewIds2.loading_view).setVisibility(View.VISIBLE);
        } else if (ChatDataManager.indexY == 3) {
            findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
        } else if (ChatDataManager.indexY == 2) {
            findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
        }

        // display new data immediately
        if (ChatDataManager.colleaguesCached) {
            findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
            this.bindAdapter(skipCache);
        }
    }

    /**
     * Makes the search row visible, looks up the field once, and puts a search icon in front of
     * the hint text.
     */
    private void setupSearchField() {
        findViewById(ViewIds2.search_layout).setVisibility(View.VISIBLE);

        if (searchField == null)
            searchField = (EditText) findViewById(ViewIds2.search_edit_text);

        searchField.setHint(getString(StringIds.search_hint));

        // Three spaces lead the hint, and an ImageSpan replaces the first of them. The icon is
        // 1.25 times the text size: a 40 px text gives a 50 x 50 px icon.
        Spannable span = new SpannableString("   " + searchField.getHint());
        Drawable drawable = ContextCompat.getDrawable(activityRef.get(), ViewIds.search_icon);
        int draw_h = (int) (searchField.getTextSize() * 1.25);
        drawable.setBounds(0, 0, draw_h, draw_h);
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchField.setHint(span);
    }

    /**
     * Sets the field text and removes focus, so the keyboard does not open by itself, then
     * attaches ColleaguesTouchListener. The text watch starts on the first call only. Events are
     * debounced by 600 ms and deduplicated, so typing "ann" quickly delivers one event for "ann"
     * rather than three.
     */
    private void startSearchWatch(String str) {
        if (searchField == null) {
            setupSearchField();
        }

        searchField.setText(str);
        setSearchFieldEnabled(false);
        searchField.setOnTouchListener(new ColleaguesTouchListener(this));
        if (!searchWatchStarted) {
            searchWatchStarted = true;
            disposables.add(RxTextView.textChangeEvents(searchField).debounce(600L, TimeUnit.MILLISECONDS).distinctUntilChanged().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ColleaguesLoadCallback(this)));
        }
    }

    /**
     * Adds the same debounced watch without the searchWatchStarted guard, so each call adds one
     * more subscription.
     */
    private void subscribeSearch() {
        disposables.add(RxTextView.textChangeEvents(searchField).debounce(600L, TimeUnit.MILLISECONDS).distinctUntilChanged().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ColleaguesLoadCallback(this)));
    }

    private DisposableObserver<TextViewTextChangeEvent> createSearchObserver() {
        return new ColleaguesLoadCallback(this);
    }

    /**
     * Turns the cursor and both kinds of focusability on or off together; it does nothing before
     * the field exists.
     */
    void setSearchFieldEnabled(boolean enabled) {
        if (searchField != null) {
            searchField.setCursorVisible(enabled);
            searchField.setFocusable(enabled);
            searchField.setFocusableInTouchMode(enabled);
        }
    }

    /**
     * Resets the adapter to the current mode's full list, then filters it by the trimmed text.
     * Mode 2 uses blockedColleagues when location-filtered and fetchedList otherwise; mode 1 uses
     * colleagues, and mode 0 uses allColleagues. A null text or a missing adapter drops the call.
     */
    void filterColleagues(String str) {
        if (str == null || adapter == null) {
            return;
        }

        if (colleagueFilter == FILTER_DEFAULT) {
            if (isLocationFiltered()) {
                adapter.setItems(ColleagueCache.blockedColleagues);
            } else
                adapter.setItems(ColleagueCache.fetchedList);
        } else if (colleagueFilter == MODE_SECONDARY)
            adapter.setItems(ColleagueCache.colleagues);
        else adapter.setItems(ColleagueCache.allColleagues);

        adapter.getFilter().filter(str.toString().trim());

        // With an empty query, modes 0 and 1 always show the load-more footer. Mode 2 shows it
        // only when the base list holds at least 1000 entries, the page size refreshColleagueList
        // requests: 1000 users shows the footer, 999 hides it. A non-empty query hides the footer.
        if (str.length() == 0) {
            if (colleagueFilter == FILTER_DEFAULT) {
                boolean loadMore = false;
                if (isLocationFiltered()) {
                    if (ColleagueCache.blockedColleagues.size() >= Integer.parseInt("1000")) {
                        loadMore = true;
                    }
                } else {
                    if (ColleagueCache.fetchedList.size() >= Integer.parseInt("1000")) {
                        loadMore = true;
                    }
                }
                adapter.setShowFooter(loadMore);
            } else adapter.setShowFooter(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setShowFooter(false);
        }
    }

    /**
     * Refills the shared vector in place, creating it first when needed. The argument must be a
     * different Vector; passing colleagueVector itself would empty it, because it is cleared
     * before copying.
     */
    private static void updateColleagueVector(final Vector<Colleague> newVector) {
        if (colleagueVector != null) {
            colleagueVector.clear();
            colleagueVector.addAll(newVector);
        } else {
            colleagueVector = new Vector<>();
            colleagueVector.addAll(newVector);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release a little memory
        if (ChatDataManager.chatList != null) {
            // chatList may be the same object as colleagueList, handed over when a profile opened;
            // clearing it then empties colleagueList too.
            ChatDataManager.chatList.clear();
        }
        ChatDataManager.chatList = null;

        // clear the Cache
        ColleagueCache.getInstance().rebuildStaleList();

        ChatDataManager.cofHandler = null;
        activityRef.clear();
    }

    @Override
    protected void onStart() {
        // The weak reference is rebuilt before super.onStart, since the registrations below pass
        // activityRef.get().
        if (activityRef == null || activityRef.get() == null)
            activityRef = new WeakReference<>(this);
        super.onStart();

        if (PushService.running) {
            PushService service = PushService.getInstance();
            if (service != null) {
                service.imListener = activityRef.get();
                service.setGotImListener(activityRef.get());
            }

            // Posts message -133, which refreshes the chat badge and the side menu.
            onHalt();

            if (!Engage.isExternalUser && !Engage.isInviteDisabled && !Engage.userRole.equalsIgnoreCase("D")) {
                // Address book contacts are loaded once, only when the invite button can appear
                // and no contacts are cached yet.
                if (ColleagueCache.getInstance().contactList == null
                        || ColleagueCache.getInstance().contactList.isEmpty()) {
                    ColleagueCache.getInstance().contactList = Utility
                            .loadAddressBookContacts(activityRef.get()
                                    .getApplicationContext());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume, which sets presenceHandler back to this screen.
        ChatDataManager.presenceHandler = null;

        PushService service = PushService.getInstance();
        if (service != null) {
            service.setGotImListener(null);
        }
    }

    @Override
    protected void onStop() {
        // Listeners are removed before super.onStop, undoing the registrations made in onStart and
        // onServiceStartCompleted2.
        PushService service = PushService.getInstance();
        if (service != null) {
            service.removeImListener(activityRef.get());
        }

        ChatDataManager.cofHandler = null;

        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        isActivityPerformed = true;
        // The position is shifted down by one before lookup, so list position 1 opens adapter item
        // 0; an id of -1 opens nothing.
        if (id != -1)
            openColleagueProfile(position - 1);
    }

    /**
     * Reads the felixId of the adapter item at this position, so the position must be an adapter
     * index. The id chooses between the self and colleague profile screens, and followingOnly plus
     * tab 1 are passed along.
     */
    private void openColleagueProfile(int position) {
        ChatDataManager.getInstance();
        activityRef.get();
        ChatDataManager.initFeedsIfNeeded();

        final String felixUrl = adapter.getItem(position).felixId;

        Intent intent;
        if (felixUrl.equals(Engage.felixId))
            intent = new Intent(activityRef.get(), SelfProfileView.class);
        else
            intent = new Intent(activityRef.get(), ColleagueProfileView.class);

        intent.putExtra("felixId", felixUrl);
        intent.putExtra("following", followingOnly);
        intent.putExtra("currentTabNumber", 1);
        if (colleagueList != null && !colleagueList.isEmpty()) {
            ChatDataManager.chatList = colleagueList;
        }
        isActivityPerformed = true;
        startActivity(intent); // Invoke colleague profile view..
    }

    @Override
    protected void onResume() {
        super.onResume();

        new StringBuilder("Cache.colleaguesCached :: ").append(ChatDataManager.colleaguesCached);
        Intent intent = getIntent();
        // Reloads the current mode's list on every resume, unless the intent is VIEW or SEARCH or
        // the service is not running. startSearchWatch("") then clears any typed query.
        if (PushService.running
                && !Intent.ACTION_VIEW.equals(intent.getAction())
                && !Intent.ACTION_SEARCH.equals(intent.getAction())) {
            if (docId.length() != 0) {
                showDocsColleagues();
            } else {
                if (colleagueFilter == FILTER_NONE) {
                    loadColleagueList();
                } else if (colleagueFilter == MODE_SECONDARY) {
                    loadSecondaryList();
                } else {
                    refreshColleagueList();
                }

                startSearchWatch("");
            }
        }

        // Set even when nothing was reloaded, so presence updates reach this screen while it is in
        // front.
        ChatDataManager.presenceHandler = activityRef.get();
    }

    /**
     * Hides the loading view and shows the colleagues linked from the cached document. When the
     * document is not in DocumentCache, the list is left unchanged.
     */
    private void showDocsColleagues() {
        findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
        DocumentItem aDoc = (DocumentItem) DocumentCache.itemsById.get(docId);
        if (aDoc != null) {
            new StringBuilder("showDocsColleagues :: ").append(aDoc);
            updateColleagueVector(aDoc.links);
            this.bindAdapter(skipCache);
        }
    }

    /**
     * The first call creates the adapter over colleagueVector; later calls reuse it through
     * setItems and notifyDataSetChanged. Without useCacheOnly, the vector is first sorted by
     * presence. Multi-select applies only in mode 2 with the location filter enabled. Any
     * exception is logged, and the previous list stays on screen.
     */
    private void bindAdapter(boolean useCacheOnly) {
        try {
            if (!useCacheOnly) {
                ChatDataManager.sortContactsByPresence(colleagueVector);
            }

            if (adapter == null) {
                adapter = new ColleaguesAdapter(activityRef.get(), getApplicationContext(),
                        ResourceIds.colleague_list_item, colleagueVector,
                        true, activityRef.get(), recyclerView);
                adapter.itemClickListener = activityRef.get();
                adapter.setChangeListener(activityRef.get());
                // When useCacheOnly is set, a newly created adapter gets no callback, multi-select
                // or footer setting.
                if (useCacheOnly) {
                    recyclerView.setAdapter(adapter);
                    setupPopup();
                } else {
                    adapter.setCallback(activityRef.get());
                    adapter.setMultiSelect(Engage.locationFilterEnabled && colleagueFilter == FILTER_DEFAULT);
                    adapter.setShowFooter(false);
                    recyclerView.setAdapter(adapter);
                    setupPopup();
                }

                recyclerView.setVisibility(View.VISIBLE);
            } else {
                adapter.setMultiSelect(Engage.locationFilterEnabled && colleagueFilter == FILTER_DEFAULT);
                adapter.setItems(colleagueVector);
                adapter.itemClickListener = activityRef.get();
                adapter.setChangeListener(activityRef.get());
                adapter.setShowFooter(false);
                adapter.notifyDataSetChanged();
                setupPopup();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Requires an existing adapter. The old decoration is always removed first; a new section
     * index is built only when the adapter has items, so an empty list ends up with none.
     */
    @Override
    public final void setupPopup() {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        if (!adapter.getItems().isEmpty()) {
            SectionIndexAdapter sectionAdapter = new SectionIndexAdapter(adapter.getItems());

            itemDecoration = new ItemDecorationBuilder()
                    .setAdapter(adapter)
                    .setRecyclerView(recyclerView)
                    .setIndexAdapter(sectionAdapter)
                    .build();

            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Any non-empty push payload posts message -129, which redraws the list and rebuilds its
     * section index.
     */
    private void onPushDataReceived(HashMap params) {
        if (params != null && params.size() > 0) {
            Message msg = uiHandler.obtainMessage(2, -129, -129);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public final void onParams(HashMap params) {
        new StringBuilder("gotPush - begin -").append(params);
        if (params != null && params.size() > 0) {
            // A payload with a code never reaches the pushType switch. Four codes post message
            // -138 with the text, and every other code is ignored.
            if (params.containsKey("code")) {
                String code = (String) params.get("code");
                if (code.equals("MSSUB_001") || code.equals("MSSUB_002")
                        || code.equals("ERR_001") || code.equals("ERR_002")) {
                    String message = (String) params.get("text");
                    Message msg = uiHandler.obtainMessage(2, -138, -138, message);
                    uiHandler.sendMessage(msg);
                }
                return;
            }

            // get type code
            if (params.containsKey("pushType")) {
                // Every typed push resets the toast counter, so the next coded push after it is
                // counted rather than shown (see message -138).
                Engage.toastCounter = 0;
                int ptype = (Integer) params.get("pushType");
                switch (ptype) {
                    case -1:
                        // Only when the current user is the signed-in user is the vector refilled
                        // from allColleagues and the list redrawn.
                        if (Engage.currentUser.felixId
                                .equalsIgnoreCase(Engage.felixId)) {
                            updateColleagueVector(ColleagueCache.getInstance().allColleagues);
                            onPushDataReceived(params);
                        }
                        break;
                    case 1:
                    case 3:
                    case 5: {
                        // users/managers/content
                        refreshForEvent(ptype);
                    }
                    break;
                    case 7: // colleagues/ follow /un-follow , need to repopulate
                        // the entire structure
                        onPushDataReceived(params);
                        break;
                    // Message -139 re-sorts the cached lists by presence and redraws.
                    case 8:
                        Message msg = uiHandler.obtainMessage(2, -139, -139);
                        uiHandler.sendMessage(msg);
                        break;
                    default:

                        break;
                }

            }
        }

    }

    /**
     * Passes the low-memory event to the base class after the utility call; this screen frees
     * nothing itself.
     */
    @Override
    public void onLowMemory() {
        Utility.noOp();
        super.onLowMemory();
    }

    /**
     * Appends each result whose felixId is not yet in colleagueList, then copies colleagueList
     * into the shared vector. For example, a list holding a and b that receives a and c ends as a,
     * b, c. An exception stops the loop and is logged, keeping the items already added.
     */
    private void addSelectedColleagues(ArrayList response) {
        try {
            for (int i = 0; i < response.size(); i++) {
                Colleague colleagueData = (Colleague) response.get(i);
                ColleagueCache.getInstance();
                if (ColleagueCache.findInVector(colleagueList,
                        colleagueData.felixId) == null) {
                    colleagueList.add(colleagueData);
                }
            }
            updateColleagueVector(colleagueList);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onReadyNow() {
        // The vector is refilled only when indexY is 2. The message is posted in every case, with
        // indexY as arg2, and handleMessage then binds or hides the loading view.
        if (ChatDataManager.indexY == 2) {
            new StringBuilder("gotColleaguesData() :: followingColleaguesFlag :: ").append(followingOnly);
            if (Engage.isExternalUser)
                updateColleagueVector(ColleagueCache.getInstance().changedList);
            else if (followingOnly)
                updateColleagueVector(ColleagueCache.getInstance().allColleagues);
            else
                updateColleagueVector(ColleagueCache.getInstance().colleagues);
        }

        Message msg = uiHandler.obtainMessage(2, -150,
                ChatDataManager.indexY, colleagueVector);
        uiHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. When the drawer state is neither 8 nor 4, the screen finishes,
        // first restoring the saved landing index if the user came from side navigation and PEOPLE
        // is not the landing page. Otherwise, only the drawer closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int c_tab = drawer.getDrawerState();

            if (c_tab != 8 && c_tab != 4) {
                SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                String domainLandingPage = preferences.getString("domain_landing_page", "D");

                if (!domainLandingPage.equalsIgnoreCase("PEOPLE")
                        && getIntent().hasExtra("from_side_navigation")) {

                    int defaultIndex = preferences.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_INDEX);
                    MenuDrawer.setSelectedIndex(defaultIndex);
                    activityRef.get();
                    Utility.onStartup();
                    isActivityPerformed = true;
                }

                finish();
            } else
                drawer.closeMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In mode 2, the same number of users as currently loaded is refetched from offset 0, with 20
     * when none are loaded. For example, 1000 loaded users refetch 1000. Both cached lists are
     * cleared first. Mode 1 refetches followers and mode 0 the following list.
     */
    void refreshFromServer() {
        if (colleagueFilter == FILTER_DEFAULT) {
            int pageLimit = ColleagueCache.fetchedList.size();
            if (pageLimit == 0)
                pageLimit = 20;

            ColleagueCache.fetchedList.clear();
            ColleagueCache.blockedColleagues.clear();

            RequestUtility.fetchUsers(activityRef.get(), String.valueOf(pageLimit), "0", locationList);
        } else if (colleagueFilter == MODE_SECONDARY)
            RequestUtility.fetchFollowers(activityRef.get(), true);
        else
            RequestUtility.fetchFollowingList(activityRef.get());
    }

    /**
     * When no followers are cached, it shows the loading view and fetches them, then returns. The
     * type 110 reply, through handleUsersResponse and message -186, calls this method again to
     * bind the cached list.
     */
    private void loadSecondaryList() {
        if (ColleagueCache.getInstance().colleagues == null
                || ColleagueCache.getInstance().colleagues.size() == 0
                || ColleagueCache.getInstance().colleagues == null ||
                ColleagueCache.getInstance().colleagues.size() <= 0) {
            findViewById(ViewIds2.loading_view).setVisibility(View.VISIBLE);
            RequestUtility.fetchFollowers(activityRef.get(), false);
            return;
        }

        findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
        ColleagueCache.getInstance();
        KeyedVector<Colleague> copyV = ColleagueCache.colleagues;
        this.bindList(copyV, skipCache);
    }

    /**
     * Binds a given vector the way bindAdapter binds colleagueVector: it sorts by presence unless
     * useCacheOnly is set, and creates the adapter or reuses it. Exceptions are logged.
     */
    private void bindList(Vector<Colleague> copyV, boolean useCacheOnly) {
        try {
            if (!useCacheOnly) {
                ChatDataManager.sortContactsByPresence(copyV);
            }

            if (adapter == null) {
                adapter = new ColleaguesAdapter(activityRef.get(), getApplicationContext(),
                        ResourceIds.colleague_list_item, copyV, true, activityRef.get(), recyclerView);
                adapter.itemClickListener = activityRef.get();
                if (useCacheOnly) {
                    recyclerView.setAdapter(adapter);
                    setupPopup();
                } else {
                    adapter.setCallback(activityRef.get());
                    adapter.setMultiSelect(Engage.locationFilterEnabled && colleagueFilter == FILTER_DEFAULT);
                    adapter.setShowFooter(false);
                    recyclerView.setAdapter(adapter);
                    setupPopup();
                }

                recyclerView.setVisibility(View.VISIBLE);
            } else {
                adapter.setMultiSelect(Engage.locationFilterEnabled && colleagueFilter == FILTER_DEFAULT);
                adapter.setItems(copyV);
                adapter.setShowFooter(false);
                adapter.itemClickListener = activityRef.get();
                adapter.setChangeListener(activityRef.get());
                adapter.notifyDataSetChanged();
                setupPopup();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Like bindList, but it always sorts a non-null list and takes the footer flag from the
     * caller. A newly created adapter in useCacheOnly mode gets no footer setting.
     */
    private void bindListWithFooter(Vector<Colleague> copyV, boolean useCacheOnly, boolean footer) {
        try {
            if (copyV != null)
                ChatDataManager.sortContactsByPresence(copyV);

            if (adapter == null) {
                adapter = new ColleaguesAdapter(activityRef.get(), getApplicationContext(),
                        ResourceIds.colleague_list_item, copyV, true,
                        activityRef.get(), recyclerView);
                adapter.itemClickListener = activityRef.get();
                if (useCacheOnly) {
                    recyclerView.setAdapter(adapter);
                    setupPopup();
                } else {
                    adapter.setCallback(activityRef.get());
                    adapter.setMultiSelect(Engage.locationFilterEnabled && colleagueFilter == FILTER_DEFAULT);
                    adapter.setShowFooter(footer);
                    recyclerView.setAdapter(adapter);
                    setupPopup();
                }

                recyclerView.setVisibility(View.VISIBLE);
            } else {
                adapter.setMultiSelect(Engage.locationFilterEnabled && colleagueFilter == FILTER_DEFAULT);
                adapter.setItems(copyV);
                adapter.itemClickListener = activityRef.get();
                adapter.setChangeListener(activityRef.get());
                adapter.setShowFooter(footer);
                adapter.notifyDataSetChanged();
                setupPopup();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the toolbar's left button opens and closes the side menu, as the drawer_toggle_button does
        if (item.getItemId() == android.R.id.home) {
            drawer.toggleMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The action icon's tag tells the location button from the invite button; every other
        // action icon opens the invite screen.
        final int id = v.getId();

        if (id == ViewIds2.drawer_toggle_button) {
            drawer.toggleMenu();
        } else if (id == ViewIds2.actionIcon) {
            if (v.getTag() != null && (int) v.getTag() == ViewIds.location_filter_icon) {
                Intent intent = new Intent(activityRef.get(), LocationSelection.class);

                // A null list is replaced by an empty one, so LocationSelection always receives a
                // list.
                if (locationList == null) {
                    locationList = new ArrayList<>();
                }

                intent.putExtra(PrefKeys.EXTRA_LOCATION_LIST, locationList);
                isActivityPerformed = true;
                startActivityForResult(intent, PrefKeys.REQUEST_LOCATION_SELECTION);
            } else {
                Intent intent = new Intent(activityRef.get(), MAAddInviteColleagueScreen.class);
                intent.putExtra("invite_coll", true);
                isActivityPerformed = true;
                startActivity(intent);
            }
        } else if (id == ViewIds2.colleague_item_layout) {
            // List rows carry their adapter position as a tag, and -1 means no profile.
            int tag = (int) v.getTag();
            isActivityPerformed = true;
            if (tag != -1)
                openColleagueProfile(tag);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner stops at once and nothing is fetched; otherwise
        // RefreshColleaguesTask carries out the refresh.
        if (Utility.isNetworkConnected2(getApplicationContext())) {
            new RefreshColleaguesTask(this, (byte) 0).execute();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onLoadMore() {
        // load the next page from the server, starting after the users already loaded
        if (isLocationFiltered() && ColleagueCache.blockedColleagues.size() > 0) {
            // Requests up to 200 more users starting after those already held. For example, 1000
            // loaded users send offset "1000" with limit "200". With both lists empty, nothing is
            // requested.
            int offset = ColleagueCache.blockedColleagues.size();
            RequestUtility.fetchUsers(activityRef.get(), "200",
                    String.valueOf(offset), locationList);
            return;
        }

        if (ColleagueCache.fetchedList.size() > 0) {
            int offset = ColleagueCache.fetchedList.size();
            RequestUtility.fetchUsers(activityRef.get(), "200",
                    String.valueOf(offset), locationList);
        }
    }

    /**
     * Opens the profile at an adapter position unless it is -1, marking the activity as performed
     * either way.
     */
    private void openColleagueProfileAt(int position) {
        isActivityPerformed = true;

        if (position != -1) {
            openColleagueProfile(position);
        }
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 call) {
        // Response headers are read before the base class handles the call.
        HashMap<String, Object> data = call.response.headers;

        ChatDataManager.requestInProgress = false;
        Response2 r = super.handleServerResponse(call);

        int _tag = call.requestType;
        responseReceived = true;

        // Fresh failures post arg2 4 for request types 14, 54, 38 and 110; type 14 also sets
        // indexY to 3. A non-blank error message is posted separately. Fresh successes dismiss the
        // dialog and branch on the request type. A cached failure only hides progress and stops
        // the spinner.
        if (!r.fromCache) {
            if (r.failed) {
                if (_tag == 14) {
                    ChatDataManager.indexY = 3;
                    Message msg = uiHandler.obtainMessage(1, _tag, 4);
                    uiHandler.sendMessage(msg);
                } else if (_tag == 54 || _tag == 38 || _tag == 110) {
                    Message msg = uiHandler.obtainMessage(1, _tag, 4);
                    uiHandler.sendMessage(msg);
                }
                String body = r.errorMessage;
                if (body != null
                        && body.trim().length() > 0) {
                    Message msg = uiHandler.obtainMessage(-1, 0, 0, body);
                    uiHandler.sendMessage(msg);
                }
            } else {
                DialogFragmentHelper.removeDialogFragment(activityRef.get(), FILTER_VALUE_ONE);

                if (_tag == 14 || _tag == 54) { // colleagues
                    Message msg = uiHandler.obtainMessage(2, -149, -149);
                    uiHandler.sendMessage(msg);
                    // When last_logged_in is false (it defaults to true), the reply is marked as
                    // from cache and the list is rebuilt locally.
                    if (!getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                            .getBoolean("last_logged_in", true)) {
                        r.fromCache = true;
                        loadColleagueList();
                    }

                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                } else if (_tag == 17) {
                    Message msg = uiHandler.obtainMessage(
                            -1, 0, 0,
                            getString(StringIds.request_success_msg));
                    uiHandler.sendMessage(msg);
                } else if (_tag == 38) { // search results
                    // The COLLEAGUE_LIST header holds this page's results and PE the page value;
                    // results merge into colleagueList before the page counter advances.
                    ArrayList followingList = (ArrayList) data
                            .get("COLLEAGUE_LIST");
                    String pageStr = (String) data
                            .get("PE");

                    addSelectedColleagues(followingList);

                    searchPage++;

                    final HashMap params = new HashMap();
                    params.put("colleagueList", followingList);
                    params.put("searchPageStr", pageStr);
                    Message msg = uiHandler.obtainMessage(1, _tag, 3, params);
                    uiHandler.sendMessage(msg);
                } else if (_tag == 110) { // followers
                    Message msg = uiHandler.obtainMessage(1, _tag, 3);
                    uiHandler.sendMessage(msg);

                    if (colleagueFilter == MODE_SECONDARY) {
                        handleUsersResponse(call);
                    }
                } else if (_tag == 290) { // search people and followings
                    // The result is applied only while the field still holds, ignoring case, the
                    // query it was made for. For example, a late reply for "ann" is ignored once
                    // the field reads "anna".
                    String searchKey = (String) ((HashMap) call.tag).get("searchString");
                    if (searchField != null && searchField.getText().toString().length() > 0
                            && searchField.getText().toString().equalsIgnoreCase(searchKey)) {
                        Message msg = uiHandler.obtainMessage(1, _tag, 3);
                        uiHandler.sendMessage(msg);
                    }
                } else if (_tag == 354) { // all users
                    Message msg = uiHandler.obtainMessage(1, _tag, 3);
                    uiHandler.sendMessage(msg);

                    if (colleagueFilter == FILTER_DEFAULT) {
                        handleUsersResponse2(call);
                    }
                } else if (_tag == 355) { // for location filter
                    // The data header rides on the message so that handleMessage can tell an empty
                    // location result from a non-empty one.
                    Message msg = uiHandler.obtainMessage(1, _tag, 3, data.get("data"));
                    uiHandler.sendMessage(msg);
                } else if (_tag == 356) {
                    Message msg = uiHandler.obtainMessage(2, -149, -149);
                    uiHandler.sendMessage(msg);
                    if (!getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                            .getBoolean("last_logged_in", true)) {
                        r.fromCache = true;
                        loadSecondaryList();
                    }

                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        } else if (r.failed) {
            Message msg = uiHandler.obtainMessage(2, -149, -149);
            uiHandler.sendMessage(msg);
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
        }

        // Every reply, cached or fresh, posts message -135, which refreshes the options menu.
        Message msg = uiHandler.obtainMessage(2, -135, 2);
        uiHandler.sendMessage(msg);

        return r;
    }

    /**
     * A reply counts as useful only when error_code is "200" and data.users is a non-empty list.
     * It then posts -186 with 3, which reloads the mode's list; anything else posts -186 with 4.
     * handleUsersResponse2 applies the same test to all-users replies.
     */
    private void handleUsersResponse(HttpRequest2 call) {
        new StringBuilder("gotResponse() - response :: ").append(call.response.headers);
        if (call.response.headers.containsKey("error_code")
                && call.response.headers.get("error_code").equals("200")) {

            ArrayList all_users = null;
            if (call.response.headers.get("data") != null) {
                HashMap res = (HashMap) call.response.headers.get("data");
                all_users = (ArrayList) res.get("users");
            }

            if (all_users != null && all_users.size() > 0) {
                Message msg = uiHandler.obtainMessage(2, -186, 3);
                uiHandler.sendMessage(msg);
            } else {
                sendEmptyResult();
            }
        } else {
            sendEmptyResult();
        }
    }

    private void handleUsersResponse2(HttpRequest2 call) {
        new StringBuilder("gotResponse() - response :: ").append(call.response.headers);
        if (call.response.headers.containsKey("error_code")
                && call.response.headers.get("error_code").equals("200")) {

            ArrayList all_users = null;
            if (call.response.headers.get("data") != null) {
                HashMap res = (HashMap) call.response.headers.get("data");
                all_users = (ArrayList) res.get("users");
            }

            if (all_users != null && all_users.size() > 0) {
                Message msg = uiHandler.obtainMessage(2, -186, 3);
                uiHandler.sendMessage(msg);
            } else {
                sendEmptyResult();
            }
        } else {
            sendEmptyResult();
        }
    }

    /**
     * Message -186 with 4 shows the empty state when no colleagues are cached, or a no-results
     * toast otherwise.
     */
    private void sendEmptyResult() {
        Message msg = uiHandler.obtainMessage(2, -186, 4);
        uiHandler.sendMessage(msg);
    }

    /**
     * Posts message -133, which refreshes the chat badge and redraws the side menu.
     */
    @Override
    public final void onHalt() {
        Message msg = uiHandler.obtainMessage(2, -133, -133);
        uiHandler.sendMessage(msg);
    }

    /** An IM arrived while this list is shown: the chat badge shows the new unread count. */
    @Override
    public final void handleEvent(ChatMessage message) {
        onHalt();
    }

    public final void onErrorCode(int errorCode) {
        // Code 15 posts a message that refills the vector from allColleagues and binds it; code
        // 343 binds at once with presence sorting. Other codes are ignored.
        if (errorCode == 15) {
            Message msg = uiHandler.obtainMessage(1,
                    errorCode,
                    errorCode);
            uiHandler.sendMessage(msg);
        } else if (errorCode == 343) {
            this.bindAdapter(false); //without network call
        }
    }

    private void hideLoadingView() {
        findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
    }

    @Override
    public final void handleMessage(Message msg) {
        // With what 1, arg1 is the request type and arg2 the outcome, 3 for success and 4 for
        // failure; request types not listed go to the base class.
        if (msg.what == 1) { // server responses
            if (msg.arg1 == 14) {
                if (msg.arg2 == 4) {
                    loadColleagueList();
                }
            } else if (msg.arg1 == 54 || msg.arg1 == 38) {
                if (msg.arg2 == 4) {
                    toolbarManager.hideProgress();
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), FILTER_VALUE_ONE);

                    // A failed search shows the retry row and returns, leaving the refresh spinner
                    // as it is.
                    if (msg.arg1 == 38) {
                        findViewById(ViewIds2.search_retry_layout).setVisibility(View.VISIBLE);
                        return;
                    }

                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            } else if (msg.arg1 == 15) {
                updateColleagueVector(ColleagueCache.allColleagues);
                this.bindAdapter(skipCache);
            } else if (msg.arg1 == 110) {
                if (colleagueFilter == MODE_SECONDARY) {
                    if (msg.arg2 == 4) {
                        toolbarManager.hideProgress();
                        if (ColleagueCache.colleagues.size() == 0) {
                            hideLoadingView();
                        }
                    } else if (msg.arg2 == 3) {
                        toolbarManager.hideProgress();
                    }
                }
            } else if (msg.arg1 == 354) {
                if (colleagueFilter == FILTER_DEFAULT) {
                    if (msg.arg2 == 4) {
                        toolbarManager.hideProgress();
                        // The loading view hides when the location-filtered list or fetchedList is
                        // empty, since no rows will replace it.
                        if ((isLocationFiltered()
                                && ColleagueCache.blockedColleagues.isEmpty())
                                || ColleagueCache.fetchedList.size() == 0) {
                            hideLoadingView();
                        }
                    } else if (msg.arg2 == 3) {
                        toolbarManager.hideProgress();
                    }

                    // In mode 2, the refresh spinner stops whatever the outcome.
                    refreshLayout.setRefreshing(false);
                }
            } else if (msg.arg1 == 355) {
                if (colleagueFilter == FILTER_DEFAULT) {
                    if (msg.arg2 == 4) {
                        toolbarManager.hideProgress();
                        if ((isLocationFiltered()
                                && ColleagueCache.blockedColleagues.isEmpty())
                                || ColleagueCache.fetchedList.size() == 0) {
                            hideLoadingView();
                        }
                    } else if (msg.arg2 == 3) {
                        toolbarManager.hideProgress();
                        if (msg.obj != null) {
                            HashMap res = (HashMap) msg.obj;
                            ArrayList list = (ArrayList) res.get("users");

                            // A location result with no users shows a toast and then binds the
                            // cached list; a non-empty one reloads through refreshColleagueList. A
                            // missing users key does neither.
                            if (list != null) {
                                if (list.size() == 0) {
                                    String msgToShow = activityRef.get().getString(StringIds.no_results_found);
                                    Toast.makeText(activityRef.get(), msgToShow, Toast.LENGTH_SHORT).show();
                                    showEmptyState();
                                } else {
                                    refreshColleagueList();
                                }
                            }
                        }
                    }

                    refreshLayout.setRefreshing(false);
                }
            } else if (msg.arg1 == 290) {
                // set the colleague list that was computed in search on server
                ColleagueCache.getInstance();
                // colleagueList takes the pending search results even when no adapter exists yet.
                colleagueList = ColleagueCache.pendingColleagues;
                if (adapter != null) {
                    ColleagueCache.getInstance();
                    adapter.setItems(ColleagueCache.pendingColleagues);
                    adapter.notifyDataSetChanged();
                    setupPopup();
                }
            } else {
                super.handleMessage(msg);
            }
        } else if (msg.what == 2) {
            // With what 2, arg1 names a UI event posted from other methods of this screen.
            if (msg.arg1 == -148) {
                toolbarManager.showProgress();
            } else if (msg.arg1 == -149) {
                toolbarManager.hideProgress();
            } else if (msg.arg1 == -129) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    setupPopup();
                }
            } else if (msg.arg1 == -138) {
                String message = (String) msg.obj;
                try {
                    // The toast shows only every second coded push: with the counter at 0, the
                    // first message raises it to 1, and the second shows the toast and resets it
                    // to 0.
                    if (Engage.toastCounter > 0) {
                        Engage.toastCounter = 0;
                        Toast.makeText(activityRef.get(), message, Toast.LENGTH_LONG).show();

                    } else
                        Engage.toastCounter++;
                } catch (Exception e) {
                }
            } else if (msg.arg1 == -139) {
                // Unless skipCache is set, the three lists are re-sorted by presence before the
                // list is redrawn.
                if (!skipCache) {
                    ColleagueCache.getInstance();
                    ChatDataManager.sortContactsByPresence(ColleagueCache.colleagues);
                    ColleagueCache.getInstance();
                    ChatDataManager.sortContactsByPresence(ColleagueCache.allColleagues);
                    ChatDataManager.sortContactsByPresence(colleagueVector);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    setupPopup();
                }
            } else if (msg.arg1 == -150) {
                // Posted by onReadyNow: when arg2 is 2, a non-empty list is bound; when it is 3,
                // only the loading view hides.
                if (msg.arg2 == 2) {
                    Vector colleaguesList = (Vector) msg.obj;
                    findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
                    if (colleaguesList != null) {
                        if (colleaguesList.size() != 0) {
                            // display
                            this.bindAdapter(skipCache);
                        }
                    }
                } else if (msg.arg2 == 3) {
                    findViewById(ViewIds2.loading_view).setVisibility(View.GONE);

                    if (ColleagueCache.getInstance().colleagues.size() == 0
                            && ColleagueCache.getInstance().allColleagues.size() == 0) {
                        return;
                    }
                }
            } else if (msg.arg1 == -135) {
                if (msg.arg2 == 2) {
                    ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
                }
            } else if (msg.arg1 == -186) {
                if (msg.arg2 == 3) {
                    if (colleagueFilter == MODE_SECONDARY) {
                        loadSecondaryList();
                    } else {
                        refreshColleagueList();
                    }
                } else if (msg.arg2 == 4) {
                    // The test looks at colleagues whatever the mode: an empty cache shows the
                    // empty state, otherwise only a no-results toast appears.
                    if (ColleagueCache.getInstance().colleagues.size() == 0) {
                        findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
                        showEmptyState();
                    } else
                        Toast.makeText(getApplicationContext(), getString(StringIds.no_results_found), Toast.LENGTH_SHORT).show();
                }

            } else if (msg.arg1 == -133 && toolbarManager != null) {
                int sessionCount = ChatDataManager.sessionCounter;
                ConversationCache.getInstance();
                toolbarManager.setChatBadge(activityRef.get(), ConversationCache.counter);
                if (drawerAdapter != null)
                    drawerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds mode 2's cached list, blockedColleagues when location-filtered and fetchedList
     * otherwise, with the footer only when it holds at least 1000 entries. For example, 1000
     * fetched users gets a footer and 350 does not.
     */
    private void showEmptyState() {
        if (isLocationFiltered()) {
            boolean loadMore = false;

            if (ColleagueCache.blockedColleagues.size() >= Integer.parseInt("1000")) {
                loadMore = true;
            }
            this.bindListWithFooter(ColleagueCache.blockedColleagues, skipCache, loadMore);
        } else {
            boolean loadMore = false;
            if (ColleagueCache.fetchedList.size() >= Integer.parseInt("1000")) {
                loadMore = true;
            }
            this.bindListWithFooter(ColleagueCache.fetchedList, skipCache, loadMore);
        }
    }

    /**
     * True only when the location filter is enabled and at least one location is chosen.
     */
    static boolean isLocationFiltered() {
        return Engage.locationFilterEnabled && locationList.size() > 0;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Picking the current mode again does nothing. A new mode is saved with apply, and then
        // the title and toolbar actions are rebuilt, the search field is reset, the mode's list is
        // loaded, and the query is cleared through startSearchWatch("").
        if (colleagueFilter != index) {
            SharedPreferences.Editor edit = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();

            colleagueFilter = index;
            edit.putInt("colleague_filter", colleagueFilter);
            edit.apply();

            if (index == FILTER_NONE) {
                ColleagueCache.getInstance().rebuildStaleList();
                setToolbarTitle(getString(StringIds.following_title));
                setupSearchField();
                hideKeyboard();
                loadColleagueList();
                startSearchWatch("");
            } else if (index == MODE_SECONDARY) {
                hideKeyboard();
                setToolbarTitle(getString(StringIds.followers_title));
                ColleagueCache.getInstance().rebuildStaleList();
                setupSearchField();
                loadSecondaryList();
                startSearchWatch("");
            } else if (index == FILTER_DEFAULT) {
                hideKeyboard();
                setToolbarTitle(getString(StringIds.all_people_title));
                setupSearchField();
                refreshColleagueList();
                startSearchWatch("");
            }
        }
    }

    /**
     * Fetches 1000 users from offset 0 when mode 2's list is empty, passing the chosen locations,
     * and shows the loading view meanwhile. When the list is already filled, it binds the cached
     * list through showEmptyState.
     */
    private void refreshColleagueList() {
        if (isLocationFiltered()) {
            new StringBuilder("old List: ").append(previousLocationKey);
            if (ColleagueCache.blockedColleagues != null && ColleagueCache.blockedColleagues.isEmpty()) {
                findViewById(ViewIds2.loading_view).setVisibility(View.VISIBLE);
                RequestUtility.fetchUsers(activityRef.get(), "1000", "0", locationList);
            } else {
                findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
                showEmptyState();
            }
        } else if (ColleagueCache.fetchedList == null || ColleagueCache.fetchedList.isEmpty()) {
            findViewById(ViewIds2.loading_view).setVisibility(View.VISIBLE);
            RequestUtility.fetchUsers(activityRef.get(), "1000", "0", locationList);
        } else {
            findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
            showEmptyState();
        }
    }

    /**
     * Requires searchField to be set, which setupSearchField and startSearchWatch do.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    /**
     * Opens a single-choice dialog of the filter options with the current title checked; a title
     * not in the options gives index -1, so no option is checked.
     */
    @Override
    public final void onTextEntered(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setIcon(0);

        final ArrayList<String> optionList = new ArrayList<>
                (Arrays.asList(getResources().getStringArray(LayoutIds.colleague_filter_options)));

        int selectedIndex = optionList.indexOf(title);

        builder.setSingleChoiceItems(getResources().getStringArray(LayoutIds.colleague_filter_options), selectedIndex,
                new FilterDialogClickListener(this, selectedIndex));

        AlertDialog colleagueDialog = builder.create();
        // The no-title feature is requested before show, because window features must be requested
        // before the dialog's content is set up.
        colleagueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        colleagueDialog.show();
    }

    /**
     * The more-options icon fades to half opacity on press and back on release or cancel, and
     * opens the tab list dialog on release. Touches on other views go to the base class. The
     * method always returns true, so every touch is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        if (id == ViewIds2.more_options_icon) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Animation anim = UiUtils.createFadeAnimation(1F, .5F);
                    view.startAnimation(anim);
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_UP:
                    anim = UiUtils.createFadeAnimation(.5F, 1F);
                    view.startAnimation(anim);

                    if (view.getId() == ViewIds2.more_options_icon)
                        Utility.showListDialog(activityRef.get(), tabNames).show();

                    break;

                case MotionEvent.ACTION_CANCEL:
                    anim = UiUtils.createFadeAnimation(.5F, 1F);
                    view.startAnimation(anim);
                    break;
            }
        } else {
            super.onTouch(view, event);
        }

        return true;
    }

    /**
     * Opens LocationSelection with the current list and expects the reply in onActivityResult.
     */
    private void openLocationPicker() {
        Intent intent = new Intent(activityRef.get(), LocationSelection.class);

        if (locationList == null) {
            locationList = new ArrayList<>();
        }

        intent.putExtra(PrefKeys.EXTRA_LOCATION_LIST, locationList);
        isActivityPerformed = true;
        startActivityForResult(intent, PrefKeys.REQUEST_LOCATION_SELECTION);
    }

    /**
     * Hides the filter row in both cases and tints the toolbar icon active or inactive. With no
     * locations, and when isLocationsLoaded is true, a toolbar exists and fetchedList is empty, it
     * starts the 1000-user fetch. The list is always saved at the end.
     */
    private void updateLocationFilter(boolean isLocationsLoaded) {
        if (locationList != null && locationList.size() > 0) {
            findViewById(ViewIds2.location_filter_layout).setVisibility(View.GONE);

            if (toolbarManager != null) {
                if (toolbarManager.findActionIcon(ViewIds.location_filter_icon) != null)
                    toolbarManager.findActionIcon(ViewIds.location_filter_icon)
                            .setColorFilter(getResources().getColor(ColorIds.filter_active_color),
                                    PorterDuff.Mode.SRC_IN);
            }

            TextUtils.join(",", locationList);
            new StringBuilder("old List: ").append(previousLocationKey);
        } else {
            findViewById(ViewIds2.location_filter_layout).setVisibility(View.GONE);

            if (toolbarManager != null) {
                if (toolbarManager.findActionIcon(ViewIds.location_filter_icon) != null)
                    toolbarManager.findActionIcon(ViewIds.location_filter_icon)
                            .setColorFilter(getResources().getColor(ColorIds.filter_inactive_color),
                                    PorterDuff.Mode.SRC_IN);
            }

            if (isLocationsLoaded) {
                if (toolbarManager != null && ColleagueCache.fetchedList.isEmpty()) {
                    findViewById(ViewIds2.loading_view).setVisibility(View.VISIBLE);
                    RequestUtility.fetchUsers(activityRef.get(), "1000", "0", locationList);
                }
            }
        }

        saveLocationFilter();
    }

    /**
     * apply stores the JSON list that onCreate reads back when the static list is empty.
     */
    private void saveLocationFilter() {
        SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("colleague_location_filter", Utility.jsonParser.toJson(locationList));
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PrefKeys.REQUEST_LOCATION_SELECTION) {
                if (data != null) {
                    // Compares the comma-joined lists from before and after the pick. For example,
                    // A,B changed to A clears blockedColleagues; onResume follows this result, and
                    // refreshColleagueList in mode 2 then refetches for the new locations. An
                    // unchanged pick keeps the cached results.
                    previousLocationKey = TextUtils.join(",", locationList);
                    locationList = data.getExtras().getStringArrayList(PrefKeys.EXTRA_LOCATION_LIST);
                    String locationKey = TextUtils.join(",", locationList);

                    if (!locationKey.equals(previousLocationKey)) {
                        ColleagueCache.blockedColleagues.clear();
                    }

                    updateLocationFilter(true);
                }
            }
        }
    }

    /**
     * This callback and the three below have empty bodies, so those events change nothing on this
     * screen.
     */
    @Override
    public final void onEntry(HttpRequest request) {

    }

    @Override
    public final void onPlaybackAction(String key) {

    }

    @Override
    public final void onTextSelected(String text) {

    }

    @Override
    public final void onRun() {

    }

}
