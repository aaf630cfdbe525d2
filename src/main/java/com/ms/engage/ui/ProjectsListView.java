/*
 * Lists one kind of team (projects, groups, opportunities or departments, chosen by a type code
 * from the launch extras) and filters it by one of three modes that are saved per type in shared
 * preferences. The list comes from the shared ConversationCache2 lists. When those are empty it is
 * reloaded from the local database through ProjectTable, and a server fetch is queued if that
 * still yields nothing. Server responses, push events and level callbacks post Messages to
 * uiHandler, and handleMessage dispatches on what, arg1 and arg2 to rebuild the list, the empty
 * state, the badge or the menu. The fields projects and filterMode are shared by these paths, and
 * buildProjectsView2 creates the adapter on its first call and only refreshes it after that.
 * onStart and onResume register this activity with ChatDataManager and PushService; onPause and
 * onStop undo those registrations.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.ms.engage.widget.recycler.DividerDecoration;
import com.ms.engage.widget.recycler.IndexFastScrollRecyclerView;
import com.ms.engage.widget.recycler.ItemDecoration;
import com.ms.engage.widget.recycler.ItemDecorationBuilder;
import com.ms.engage.widget.recycler.LoadMoreListener;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.DrawerMenuState;
import unnamed.EntryListener;
import unnamed.ErrorLogger;
import unnamed.FeatureFlags;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.KeyedVector;
import unnamed.LabelStrings;
import unnamed.LevelListener;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.PageItem;
import unnamed.ProjectTable;
import unnamed.PulseDatabaseHelper;
import unnamed.Response2;
import unnamed.RunListener;
import unnamed.TransactionQManager;

/**
 * The one instance serves as refresh, click, load-more, picker and network callback listener, so
 * each of those hooks lands in this class. Work that touches views is routed through uiHandler
 * messages rather than done inline.
 */
@SuppressLint("NewApi")
public class ProjectsListView extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ActionCallback, LoadMoreListener, LevelListener, EntryListener, MapReadyListener, RunListener, ItemPickerListener, ModelCallback {
    /**
     * ID for details request
     */
    public static final int DETAILS_REQUEST_CODE = 40;
    public Toolbar toolbar;
    /**
     * Static, so it is shared by every instance of this screen. onItemLongPress sets it and
     * createHomeShortcut reads it.
     */
    private static String selectedProjectId;
    /**
     * Helpers receive the activity through this reference. onDestroy clears it and onStart builds
     * a new one if it is gone.
     */
    private WeakReference<ProjectsListView> activityRef;
    /**
     * Replaced in onServiceStartCompleted2, so any state set on the earlier manager (title, image
     * button) must be set again on the new one.
     */
    public ToolbarManager actionBarHelper;
    private IndexFastScrollRecyclerView recyclerView;
    // this is to render the contents of the list.
    ProjectsListAdapter adapter;
    /**
     * Its spinner is stopped explicitly in onRefresh when offline and in handleServerResponse for
     * request codes 53 and 429; nothing else here stops it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * searchMode is true only when the launch action is ACTION_SEARCH and is passed to
     * buildProjectsView2. hasLocalData holds the last ProjectTable.loadProjects result and lets
     * displayProjects2 render while disconnected.
     */
    private boolean searchMode, hasLocalData;
    /**
     * Sizes the title dropdown: index i of the options labels filter mode i, for modes 0, 1 and 2.
     */
    private static final int MAX_FILTER_MODE = 3;
    /**
     * Filled from a push error's "text" or from a failed response body; the -138 branch of
     * handleMessage shows it.
     */
    private String errorMessage = "";
    // this is the current set of projects, created based on a combination of
    // mode and filter.
    Vector<PageItem> projects = new Vector<>();
    /**
     * Labels for the list dialog opened by the cart icon in onTouch; built at the end of onCreate.
     */
    private ArrayList<String> menuItems;
    /**
     * Non-null only when the "temp_import_doc_path" preference is set. It then switches detail
     * launches to request code 101, so onActivityResult can pass result 102 back and finish.
     */
    private String importDocPath = null;
    /**
     * Compared case-insensitively against GRP, PRJ, OPP and DEP. The "whichTeam1" extra overrides
     * "whichTeam" because it is read second.
     */
    public String teamType = "PRJ";
    /**
     * Searched by id when a tapped team is not in ConversationCache2. A 291 response replaces it
     * with ConversationCache2.pendingConversations, and it is copied into ChatDataManager.teamList
     * when not empty.
     */
    private KeyedVector<PageItem> projectCache = new KeyedVector<>();
    /**
     * True only when Utility.getAppVersionType returns 1. It picks the dropdown title over a plain
     * title and decides the "join" extra for non-editable teams.
     */
    private boolean showFilterMenu;
    /**
     * Kept so onAction can remove the previous decoration before adding a new one; without that,
     * decorations would stack on every refresh.
     */
    private ItemDecoration itemDecoration;
    private static final String TAG = "ProjectsListView";
    private EditText searchBox;
    /**
     * 0 loads the default cache list for the type, 1 the full list, and 2 the sorted list with
     * pinned requests. Any other value behaves like 2 in resetModes and like 0 in
     * loadProjectsFromDatabase.
     */
    private int filterMode = 0;

    /**
     * Holds at most the one search subscription, because checkTermsOfService clears it before
     * adding. onDestroy clears it as well.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        super.setContentLayout(R.layout.projects_list_view);
        activityRef = new WeakReference<>(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar manager needs the toolbar found just above, and the drawer menu listener is
        // attached to it next.
        actionBarHelper = new ToolbarManager(activityRef.get(), toolbar);
        // the side menu lists the modules, as on the other side navigation screens
        DrawerMenuState.refresh();
        actionBarHelper.setMenuClickListener(activityRef.get(), DrawerMenuState.items);
        // The refresh listener is this activity; onRefresh either queues loadTeamsFromServer or
        // stops the spinner at once.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_attachment);
        swipeRefreshLayout.setOnRefreshListener(this);
        UiUtils.setupSwipeRefresh(swipeRefreshLayout, activityRef.get());

        ((ImageView) findViewById(R.id.cart_id1)).setOnTouchListener(activityRef.get());
        // next, we check if the activity is started up upon clicking a
        // notification item, if so follow up to the details
        // page.
        Intent intent = getIntent();
        // A notification launch starts the target screen, but this activity is not finished, so
        // the rest of onCreate still builds the list underneath it.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // A non-null "feedId" wins and opens the feed details. Otherwise an "unread_count"
            // extra leads either to a compose screen or to the chat list.
            if (extras != null && extras.containsKey("FROM_NOTIFICATION") && extras.getBoolean("FROM_NOTIFICATION")) {
                if (extras.containsKey("feedId") && extras.getString("feedId") != null) {
                    String feedId = extras.getString("feedId");
                    String from = extras.getString("from");
                    Intent i2 = new Intent(activityRef.get(), FeedDetailsView.class);
                    i2.putExtra("feedId", feedId);
                    i2.putExtra("FROM_NOTIFICATION", true);
                    i2.putExtra("from", from);
                    activityLaunched = true;
                    startActivity(i2);
                } else if (extras.containsKey("unread_count")) {
                    // Only isRedirect true together with a "conv_id" opens the compose screen
                    // scrolled to the end. Any other isRedirect case falls back to the chat list,
                    // the same as when isRedirect is absent.
                    if (extras.containsKey("isRedirect")) {
                        if (extras.getBoolean("isRedirect") && extras.containsKey("conv_id")) {
                            String convID = extras.getString("conv_id");
                            String colleagueId = extras.getString("colleague_felix_id");
                            Intent i2 = new Intent(activityRef.get(), MAComposeScreen.class);
                            i2.putExtra("FROM_NOTIFICATION", true);
                            i2.putExtra("SCROLL_TO_END", true);
                            i2.putExtra("conv_id", convID);
                            i2.putExtra("colleague_felix_id", colleagueId);
                            activityLaunched = true;
                            startActivity(i2);
                        } else {
                            // The drawer selection and the "messenger_filter" preference are set
                            // before the chat list starts. commit writes synchronously, so the new
                            // screen can read the value.
                            MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
                            Utility.onStartup();
                            activityLaunched = true;
                            Intent i2 = new Intent(baseActivityRef.get(), MAChatListView.class);
                            SharedPreferences pref = getSharedPreferences(PrefKeys.PREF_NAME, 0);
                            SharedPreferences.Editor editor1 = pref.edit();
                            editor1.putString("messenger_filter", getResources().getString(R.string.messenger_text));
                            editor1.commit();
                            startActivity(i2);
                        }
                    } else {
                        MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
                        Utility.onStartup();
                        activityLaunched = true;
                        Intent i2 = new Intent(baseActivityRef.get(), MAChatListView.class);
                        SharedPreferences pref = getSharedPreferences(PrefKeys.PREF_NAME, 0);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("messenger_filter", getResources().getString(R.string.messenger_text));
                        editor1.commit();
                        startActivity(i2);
                    }
                }
            }
            // These reads run for any launch with extras, not only notification launches, so every
            // entry point can choose the team type.
            if (extras.getString("whichTeam") != null) {
                teamType = extras.getString("whichTeam");
            }
            if (extras.getString("whichTeam1") != null) {
                teamType = extras.getString("whichTeam1");
            }
            // The "all" key forces a fetch for the type. Filter mode 1 is set only when the value
            // is true; a false value leaves mode 0 and skips the saved preference. Example:
            // whichTeam "GRP" with all=true gives filterMode 1 and fetchTeamsByType(…, "groups").
            if (extras.containsKey("all")) {
                if(extras.getBoolean("all", false))
                    filterMode = 1;
                findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                RequestUtility.fetchTeamsByType(activityRef.get(), getTeamTypeName());
            }
            else if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                // Each type has its own saved filter key. OPP has none, so it keeps mode 0 unless
                // "all" was set.
                filterMode = getSharedPreferences(PrefKeys.PREF_NAME, 0).getInt("group_filter", 0);
            } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                filterMode = getSharedPreferences(PrefKeys.PREF_NAME, 0).getInt("project_filter", 0);
            }else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                filterMode = getSharedPreferences(PrefKeys.PREF_NAME, 0).getInt("dept_filter", 0);
            }
        }
        // Must be set before resetModes runs below, since resetModes reads it to choose between
        // the dropdown and a plain title.
        showFilterMenu = (Utility.getAppVersionType(activityRef.get()) == 1);

        // Limited access skips the add button and the dropdown and only sets a plain title for
        // GRP, PRJ and DEP.
        if (!Engage.isLimitedAccess) {
            if (teamType != null) {
                resetModes();
                findViewById(R.id.page_title).setVisibility(View.GONE);
                // The add button appears only for GRP or PRJ when the matching create flag is on;
                // OPP and DEP never get one. Its click reaches the actionIcon case in onClick.
                if (FeatureFlags.canCreateGroup && teamType.equalsIgnoreCase("GRP"))
                    actionBarHelper.addImageButton(R.drawable.add_icon, R.drawable.add_icon, activityRef.get());
                else if (FeatureFlags.canCreateProject && teamType.equalsIgnoreCase("PRJ"))
                    actionBarHelper.addImageButton(R.drawable.add_icon, R.drawable.add_icon, activityRef.get());
            } else {
                actionBarHelper.setTitle("Opportunities", (AppCompatActivity) activityRef.get());
            }
        } else {
            if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                actionBarHelper.setTitle(LabelStrings.groupLabel, (AppCompatActivity) activityRef.get());
            } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                actionBarHelper.setTitle(LabelStrings.projectLabel, (AppCompatActivity) activityRef.get());
            } else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                actionBarHelper.setTitle(LabelStrings.departmentsLabel, (AppCompatActivity) activityRef.get());
            }
        }

        recyclerView = (IndexFastScrollRecyclerView) findViewById(R.id.open_project_liat);
        // Links the list to the empty_text view and the swipe layout; the fast-scroll bar is
        // hidden straight after.
        UiUtils.setupRecyclerList(recyclerView, R.id.empty_text, activityRef.get(), swipeRefreshLayout);
        UiUtils.hideFastScrollBar(recyclerView);

        // here we set this page to be the one to
        // callback when the cache has been updated for a load request.
        ChatDataManager.setCop(activityRef.get());

        // When the push service is not running, onCreate loads no list. onServiceStartCompleted2
        // carries out the same kind of loading later.
        if (PushService.running) {
            // first, if the app is alive,
            if (ChatDataManager.connected) {
                // load the projects from cache,
                if (filterMode == 0) {
                    // Only filter mode 0 reads a cache list straight away. In modes 1 and 2,
                    // projects stays as it was so the database fallback below fills it.
                    if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                        projects = ConversationCache2.getSingleUserConversations();
                    } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                        projects = ConversationCache2.getUnarchivedProjects();
                    } else if (teamType != null && teamType.equalsIgnoreCase("OPP")) {
                        projects = ConversationCache2.getWorkspaceConversations();
                    }else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                        projects = ConversationCache2.getProjectConversations();
                    }
                }
                // Pinned mode: when the cache and the database both give nothing, the empty
                // container shows and pinned teams are requested for the type name.
                if (filterMode == 2) {
                    // load the projects in database, in case the cache is emptied
                    // in meanwhile.
                    loadProjectsFromDatabase();
                    if (projects != null && projects.size() == 0) {
                        findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                        RequestUtility.fetchPinnedTeams(activityRef.get(), getTeamTypeName());
                    }
                } else {
                    // An empty default list moves the screen to mode 1 and redraws the title so
                    // the dropdown matches. This change is not written to preferences, so the
                    // saved filter stays as it was.
                    if (projects == null || projects.isEmpty()) {
                        filterMode = 1;
                        resetModes();
                        // load the projects in database, in case the cache is emptied
                        // in meanwhile.
                        loadProjectsFromDatabase();
                        if (projects != null && projects.size() == 0) {
                            findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                            RequestUtility.fetchTeamsByType(activityRef.get(), getTeamTypeName());
                        }
                    }
                }
                // A view intent carries the team id as its data string. Team options are built and
                // the details screen opens, and finishing here keeps this list out of the back
                // stack.
                if (Intent.ACTION_VIEW.equals(intent != null ? intent.getAction():null)) {
                    searchMode = false;
                    String projectID = intent != null ? intent.getDataString() : "";
                    PageItem pi = ConversationCache2.findConversation(projectID);
                    ChatDataManager.getInstance();
                    ChatDataManager.buildTeamOptions(getApplicationContext(), pi);
                    Intent i = new Intent(activityRef.get(), ProjectDetailsView.class);
                    i.putExtra("projectId", projectID);
                    startActivity(i);
                    activityLaunched = true;
                    finish();
                }
            } else {
                // Search mode is off on this path; projects are read from the local database under
                // ChatDataManager.lock so the read does not interleave with other code holding
                // that lock.
                searchMode = false;
                // otherwise, the app is alive but not connected,
                // will have to load the projects from the localDatabase.
                synchronized (ChatDataManager.lock) {
                    SQLiteDatabase database = null;
                    boolean localProjectsExists = false;
                    // Any failure is swallowed and leaves localProjectsExists false, which leads
                    // to the server fetch below.
                    try {
                        database = new PulseDatabaseHelper(activityRef.get()).getReadableDatabase();
                        localProjectsExists = ProjectTable.loadProjects(database);

                    } catch (Exception e1) {
                        // do nothing.
                    } finally {
                        if (database != null) {
                            database.close();
                        }
                    }
                    // 1 is the value this class stores in projectsRequestResponse just before it
                    // queues a team request. The check therefore skips a second fetch while one is
                    // pending.
                    if ((ConversationCache2.activeConversations.isEmpty() || !localProjectsExists) && ChatDataManager.projectsRequestResponse != 1) {
                        findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.open_project_liat).setVisibility(View.GONE);
                        // fetch open projects asynchronously.
                        RequestUtility.fetchTeams(activityRef.get());
                    }
                }
            }
        }

        // Both calls need teamType settled because they build labels from it. populateMessageList
        // also makes the search box that populateChatList in onResume uses.
        setupPopup();
        populateMessageList();
        // Update the menu item in the action bar
        actionBarHelper.setCartBadge(activityRef.get(), ConversationCache.counter);
        // populate the menu list of items.
        String[] homeModules = Utility.getTabNames(activityRef.get());
        menuItems = new ArrayList<>(Arrays.asList(homeModules));
    }

    /**
     * Routes a notification launch the same way as the block in onCreate: a non-null feedId opens
     * feed details, an unread count opens compose or the chat list. A null bundle does nothing.
     */
    private void handleNotificationIntent(Bundle extras) {
        if (extras != null && extras.containsKey("FROM_NOTIFICATION") && extras.getBoolean("FROM_NOTIFICATION")) {
            if (extras.containsKey("feedId") && extras.getString("feedId") != null) {
                String feedId = extras.getString("feedId");
                String from = extras.getString("from");
                Intent i2 = new Intent(activityRef.get(), FeedDetailsView.class);
                i2.putExtra("feedId", feedId);
                i2.putExtra("FROM_NOTIFICATION", true);
                i2.putExtra("from", from);
                activityLaunched = true;
                startActivity(i2);
            } else if (extras.containsKey("unread_count")) {
                if (extras.containsKey("isRedirect")) {
                    // Compose opens only when isRedirect is true and a "conv_id" is present; the
                    // colleague id is passed through as read.
                    if (extras.getBoolean("isRedirect") && extras.containsKey("conv_id")) {
                        String convID = extras.getString("conv_id");
                        String colleagueId = extras.getString("colleague_felix_id");
                        Intent i2 = new Intent(activityRef.get(), MAComposeScreen.class);
                        i2.putExtra("FROM_NOTIFICATION", true);
                        i2.putExtra("SCROLL_TO_END", true);
                        i2.putExtra("conv_id", convID);
                        i2.putExtra("colleague_felix_id", colleagueId);
                        activityLaunched = true;
                        startActivity(i2);
                    } else {
                        // Before the chat list starts, the drawer is moved to "Chat" and the
                        // "messenger_filter" preference is committed synchronously.
                        MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
                        Utility.onStartup();
                        activityLaunched = true;
                        Intent i2 = new Intent(baseActivityRef.get(), MAChatListView.class);
                        SharedPreferences pref = getSharedPreferences(PrefKeys.PREF_NAME, 0);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("messenger_filter", getResources().getString(R.string.messenger_text));
                        editor1.commit();
                        startActivity(i2);
                    }
                } else {
                    MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
                    Utility.onStartup();
                    activityLaunched = true;
                    Intent i2 = new Intent(baseActivityRef.get(), MAChatListView.class);
                    SharedPreferences pref = getSharedPreferences(PrefKeys.PREF_NAME, 0);
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putString("messenger_filter", getResources().getString(R.string.messenger_text));
                    editor1.commit();
                    startActivity(i2);
                }
            }
        }
    }

    private void setupPopup() {
        // Fills the no_team_avilable format with the plural label. Example: for GRP the label is
        // groupPlural, lowercased for a French locale.
        TextView tvMain = (TextView) findViewById(R.id.empty_text);
        tvMain.setText(String.format(this.getString(R.string.no_team_avilable), getTeamLabel()));
    }

    /**
     * Sets the page title, or the filter dropdown when filters are shown.
     */
    private void resetModes() {
        // Example: filterMode 2 with teamType GRP gives a selected label of pinned text + " " +
        // groupPlural. That is options[2], so the dropdown index returned to onIndexChanged
        // matches the filter mode.
        if(showFilterMenu) {
            actionBarHelper.setTitle("", (AppCompatActivity) activityRef.get());
            String options[] = new String[MAX_FILTER_MODE];
            options[0] = getString(R.string.all_text) + " " + getTeamLabel();
            options[1] = getString(R.string.messenger_text) + " " + getTeamLabel();
            options[2] = getString(R.string.pinned_label_text) + " " + getTeamLabel();
            // Any filter mode other than 0 or 1 selects the pinned label.
            String selected = filterMode == 0
                    ? getString(R.string.all_text) + " " + getTeamLabel()
                    : (filterMode == 1
                        ? getString(R.string.messenger_text) + " " + getTeamLabel()
                        : getString(R.string.pinned_label_text) + " " + getTeamLabel());
            actionBarHelper.setupTitleDropdown(options, selected, activityRef.get());
        }else{
            // Without the dropdown only GRP, PRJ and DEP get a title here; OPP keeps the toolbar
            // title it already has.
            if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                actionBarHelper.setTitle(LabelStrings.groupLabel , (AppCompatActivity)activityRef.get());
            } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                actionBarHelper.setTitle(LabelStrings.projectLabel , (AppCompatActivity)activityRef.get());
            }else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                actionBarHelper.setTitle(LabelStrings.departmentsLabel , (AppCompatActivity)activityRef.get());
            }
        }
    }

    /**
     * this method populate the menu list of items.
     */
    private void populateNotificationList() {
        // Same list as the one built at the end of onCreate, taken from Utility.getTabNames.
        String[] HomeModules = Utility.getTabNames(activityRef.get());
        menuItems = new ArrayList<>(Arrays.asList(HomeModules));
    }

    private void populateMessageList() {
        // Shows the search panel and builds a hint with a search icon. It does not attach any
        // listeners; populateChatList does that.
        findViewById(R.id.search_panel).setVisibility(View.VISIBLE);
        // Looked up once and reused; populateChatList and onRefresh rely on this call having run
        // first.
        if (searchBox == null)
            searchBox = (EditText)findViewById(R.id.search_projects);
        searchBox.setHint(getString(R.string.searchpage_search));
        // Three leading spaces: the span on the first character swaps it for the icon, and the
        // other two spaces separate the icon from the hint text.
        Spannable hintTxt =  new SpannableString("   " + searchBox.getHint());
        Drawable searchIcon = getResources().getDrawable(R.drawable.search_icon);
        // The icon is square and 1.25 times the text size, truncated to an int. Example: a 40 px
        // text size gives a 50 by 50 icon.
        int txtSize = (int)(searchBox.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, txtSize, txtSize);
        hintTxt.setSpan(new ImageSpan(searchIcon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(hintTxt);
    }

    /**
     * Needs searchBox, so populateMessageList must have run before. It clears the query, makes the
     * box non-focusable, installs the touch listener and resubscribes the search stream.
     */
    private void populateChatList(){
        // The text is cleared before checkTermsOfService disposes the old subscription, so that
        // subscription's 600 ms debounce never delivers the cleared text.
        searchBox.setText("");
        // Focus is turned back on only through setSearchEnabled(true); this class never calls it
        // that way itself.
        setSearchEnabled(false);
        searchBox.setOnTouchListener(new SearchTouchListener2(this));
        checkTermsOfService();

    }

    /**
     * Clearing first keeps a single live search subscription. Text events wait for 600 ms of
     * quiet, consecutive equal events are dropped, and results reach ProjectsSearchSubscriber on
     * the Android main thread. Example: typing "abc" quickly yields one event.
     */
    private void checkTermsOfService() {
        // assume searchBox not null
        disposables.clear();
        disposables.add(
                RxTextView.textChangeEvents(searchBox)
                        .debounce(600L, TimeUnit.MILLISECONDS)
                        .distinctUntilChanged()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ProjectsSearchSubscriber(this)));
    }

    void setSearchEnabled(boolean enable) {
        // Cursor, focusability and touch focus switch together, so the box is either fully
        // editable or inert. Nothing happens before the box has been looked up.
        if (searchBox != null) {
            searchBox.setCursorVisible(enable);
            searchBox.setFocusable(enable);
            searchBox.setFocusableInTouchMode(enable);
        }
    }

    /**
     * Builds the same subscriber type that checkTermsOfService subscribes.
     */
    private DisposableObserver<TextViewTextChangeEvent> createSearchObserver() {
        return new ProjectsSearchSubscriber(this);
    }

    @Override
    public final void onServiceStartCompleted2() {
        // Repeats the setup from onCreate after the service starts, so toolbar, type, title and
        // list are rebuilt against the running service.
        super.onServiceStartCompleted2();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A new manager replaces the one made in onCreate, so the title and badge are set again
        // below.
        actionBarHelper = new ToolbarManager(activityRef.get(), toolbar);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // "whichTeam1" still overrides "whichTeam", as in onCreate.
            if (extras != null && extras.getString("whichTeam") != null) {
                teamType = extras.getString("whichTeam");
            }
            if (extras != null && extras.getString("whichTeam1") != null) {
                teamType = extras.getString("whichTeam1");
            }
        }

        if (!Engage.isLimitedAccess) {
            if (teamType != null) {
                resetModes();
            } else {
                actionBarHelper.setTitle("Opportunities" , (AppCompatActivity)activityRef.get());
            }
        } else {
            if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                actionBarHelper.setTitle(LabelStrings.groupLabel , (AppCompatActivity)activityRef.get());
            } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                actionBarHelper.setTitle(LabelStrings.projectLabel , (AppCompatActivity)activityRef.get());
            }else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                actionBarHelper.setTitle(LabelStrings.departmentsLabel , (AppCompatActivity)activityRef.get());
            }
        }
        // Update the menu item in the action bar
        actionBarHelper.setCartBadge(activityRef.get(), ConversationCache.counter);

        // here we set this page to be the one to
        // callback when the cache has been updated for a load request.
        ChatDataManager.setCop(activityRef.get());
        // Unlike onCreate, the cache list is chosen by type alone, whatever filterMode is;
        // displayProjects2 later reselects the list by filter.
        if (ChatDataManager.connected) {
            if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                projects = ConversationCache2.getSingleUserConversations();
            } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                projects = ConversationCache2.getUnarchivedProjects();
            } else if (teamType != null && teamType.equalsIgnoreCase("OPP")) {
                projects = ConversationCache2.getWorkspaceConversations();
            }else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                projects = ConversationCache2.getProjectConversations();
            }
            // A view intent here also opens the details for the team id in the data string and
            // finishes this list.
            String action = intent != null ? intent.getAction():null;
            if (Intent.ACTION_VIEW.equals(action)) {
                searchMode = false;
                String projectID = intent != null ? intent.getDataString() : "";

                PageItem pi = ConversationCache2.findConversation(projectID);
                ChatDataManager.getInstance();
                ChatDataManager.buildTeamOptions(getApplicationContext(), pi);

                Intent i = new Intent(activityRef.get(), ProjectDetailsView.class);
                i.putExtra("projectId", projectID);
                activityLaunched = true;
                startActivity(i);
                finish();
            }
        } else {
            // The offline database read here runs without ChatDataManager.lock and without the
            // pending-request check used in onCreate.
            searchMode = false;
            // otherwise, the app is alive but not connected,
            // will have to load the projects from the localDatabase.
            SQLiteDatabase database = null;
            // Stays false when the load throws, which triggers the fetch below.
            boolean localProjectsExists = false;
            try {
                database = new PulseDatabaseHelper(activityRef.get()).getReadableDatabase();
                localProjectsExists = ProjectTable.loadProjects(database);

            } catch (Exception e) {
                // do nothing.
            } finally {
                if (database != null) {
                    database.close();
                }

            }


            // A server fetch is queued when the cache is empty or the database load reported no
            // projects.
            if (ConversationCache2.activeConversations.isEmpty() || !localProjectsExists) {
                findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                findViewById(R.id.open_project_liat).setVisibility(View.GONE);
                // fetch open projects asynchronously.
                RequestUtility.fetchTeams(activityRef.get());
            }
            // The following list is requested only when no such request is pending (state not 1)
            // and feeds are not marked loaded.
            if (ChatDataManager.followingRequestState != 1 && !ChatDataManager.feedsLoaded) {
                RequestUtility.fetchFollowing(activityRef.get());
            }

        }

        // register this page with the push service, so that a push of type 7
        // refreshes the items.
        PushService pushService = PushService.getInstance();
        // Becoming the push service's IM listener is what lets a type 7 push reach onParams.
        if (pushService != null) {
            pushService.imListener = activityRef.get();
        }

        // A view intent has already opened the details screen above, so no list is built here.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            searchMode = false;

        } else if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            // Search launches build the list at once with searchMode true and skip the database
            // path.
            searchMode = true;
            findViewById(R.id.empty_container).setVisibility(View.GONE);
            findViewById(R.id.open_project_liat).setVisibility(View.VISIBLE);
            buildProjectsView2(projects, searchMode);

        } else {
            searchMode = false;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // With an import path and a "whichTeam" extra, the full list for the type is shown
                // and displayProjects2 is skipped.
                importDocPath = getSharedPreferences(PrefKeys.PREF_NAME, 0).getString("temp_import_doc_path", null);
                if (importDocPath != null && extras.getString("whichTeam") != null) {
                    // A blank teamType skips the build, leaving the list as it was.
                    if (teamType != null && teamType.trim().length() > 0) {
                        loadProjectsForType();
                        buildProjectsView2(projects, searchMode);
                    }
                }
            }
            // The normal path loads the list for the current filter, or shows the empty state.
            if (importDocPath == null) {
                displayProjects2();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared team list that onClick and handleMessage may have set from
        // projectCache.
        if (ChatDataManager.teamList != null)
            ChatDataManager.teamList.clear();
        if (adapter != null)
            adapter = null;
        // Disposes the search subscription so it does not outlive the screen.
        disposables.clear();
        // onStart recreates this reference if the activity is started again.
        activityRef.clear();

    }

    @Override
    protected void onStart() {
        // The reference is restored before super.onStart and before any registration below that
        // needs it.
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(this);
        }
        super.onStart();
        // Registers for cache-update callbacks; onStop calls clearCop to undo this.
        ChatDataManager.setCop(activityRef.get());
        // register this page with the push service, so that a push of type 7
        // refreshes the items.
        if (PushService.running) {
            // Registration happens only while the service is running; onHalt then refreshes the
            // badge and the drawer.
            PushService pushService = PushService.getInstance();
            if (pushService != null) {
                pushService.imListener = activityRef.get();
                pushService.setGotImListener((ModelCallback)activityRef.get());
            }
            ChatDataManager.presenceHandler = activityRef.get();

            onHalt();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops message and presence callbacks while paused. The IM listener stays until onStop,
        // and onResume sets these two again.
        PushService pushService = PushService.getInstance();
        if (pushService != null) {
            pushService.setGotImListener(null);
        }
        ChatDataManager.presenceHandler = null;
    }
    @Override
    protected void onStop() {
        // unregister this page from the push service.
        PushService pushService = PushService.getInstance();
        // Pairs with the imListener registration in onStart and onServiceStartCompleted2, and
        // clearCop pairs with setCop.
        if (pushService != null) {
            pushService.removeImListener(activityRef.get());
        }

        ChatDataManager.clearCop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the two callbacks that onPause removed.
        if (PushService.running) {
            PushService pushService = PushService.getInstance();
            if (pushService != null) {
                pushService.setGotImListener((ModelCallback)activityRef.get());
            }
            ChatDataManager.presenceHandler = activityRef.get();
        }
        // Rebuilds the list on every resume unless the launch was a view intent, which has already
        // moved on to the details screen.
        if (PushService.running && !Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // The search path rebuilds with searchMode and does not reset the search box.
            if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
                findViewById(R.id.empty_container).setVisibility(View.GONE);
                findViewById(R.id.open_project_liat).setVisibility(View.VISIBLE);
                buildProjectsView2(projects, searchMode);

            } else {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    importDocPath = getSharedPreferences(PrefKeys.PREF_NAME, 0).getString("temp_import_doc_path", null);
                    if (importDocPath != null && extras.getString("whichTeam") != null) {
                        if (teamType != null && teamType.trim().length() > 0) {
                            // The import path picks the cache list by type, as in
                            // onServiceStartCompleted2, then rebuilds and resets the search box.
                            if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                                projects = ConversationCache2.getSingleUserConversations();
                            } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                                projects = ConversationCache2.getUnarchivedProjects();
                            } else if (teamType != null && teamType.equalsIgnoreCase("OPP")) {
                                projects = ConversationCache2.getWorkspaceConversations();
                            }else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                                projects = ConversationCache2.getProjectConversations();
                            }
                            buildProjectsView2(projects, searchMode);
                            populateChatList();
                        }
                    }
                }
                // Without an import path the list is reloaded for the current filter and the
                // search box is reset.
                if (importDocPath == null) {
                    displayProjects2();
                    populateChatList();
                }
            }
        }
        // Pinned mode refreshes projects from the sorted lists on every resume. The list is not
        // rebuilt from that refresh here.
        if(filterMode == 2) loadProjectsFromDatabase();
    }

    /**
     * Loads the full list of teams for the current team type.
     */
    private void loadProjectsForType() {
        // Ignores filterMode and always takes the full list for the type; teamType must be
        // non-null. An unrecognised type leaves projects unchanged.
        if (teamType.equalsIgnoreCase("PRJ")) {
            projects = ConversationCache2.getProjects();
        } else if (teamType.equalsIgnoreCase("GRP")) {
            projects = ConversationCache2.getGroups();
        } else if (teamType.equalsIgnoreCase("OPP")) {
            projects = ConversationCache2.getOpportunities();
        }else if (teamType.equalsIgnoreCase("DEP")) {
            projects = ConversationCache2.getDepts();
        }
    }

    /**
     * Loads the projects for the current filter and shows them,
     * or the empty message when there are none.
     */
    private void displayProjects2() {
        // Refreshes projects for the current filter first, so the checks below read the current
        // list.
        loadProjectsFromDatabase();

        // When neither connected nor backed by local data, nothing is changed and the views stay
        // as they were.
        if (ChatDataManager.connected || hasLocalData) {
            // remove the no results view, and simply render the contents.
            if (projects.size() > 0) {
                // A non-empty list hides the empty container and shows the recycler.
                findViewById(R.id.empty_container).setVisibility(View.GONE);
                findViewById(R.id.open_project_liat).setVisibility(View.VISIBLE);
                buildProjectsView2(projects, searchMode);
            } else {
                // 1 is stored while a request is pending, so the empty container stays visible.
                // For 3 or 2 the list is read again from the cache for the filter mode.
                if (ChatDataManager.projectsRequestResponse == 1 || ChatDataManager.projectsRequestResponse == -1) {
                    findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                } else if (ChatDataManager.projectsRequestResponse == 3 || ChatDataManager.projectsRequestResponse == 2) {
                    if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                        // The cache is read again so a response that just landed is shown. Mode 1
                        // takes the full list, mode 2 the sorted list, and any other mode the
                        // default list.
                        if(filterMode ==1)
                            projects = ConversationCache2.getGroups();
                        else if (filterMode == 2)
                            projects = ConversationCache2.getSortedGroupList();
                        else
                            projects = ConversationCache2.getSingleUserConversations();
                        if (projects.size() == 0) {
                            findViewById(R.id.empty_container).setVisibility(View.GONE);
                            // Example: GRP in mode 2 with nothing pinned shows the do-not-have
                            // text, the lowercased pinned label, groupPlural and the team text.
                            // Outside mode 2 the pinned part is left out.
                            showEmptyMessage(getString(R.string.adpt_do_not_have_text) + " " + (filterMode == 2 ? getString(R.string.pinned_label_text).toLowerCase() + " " : "")
                                    + LabelStrings.groupPlural + " " + getString(R.string.team_or_text));
                        }
                        // The list is still built, even when empty, so the adapter exists and the
                        // recycler shows its empty view.
                        buildProjectsView2(projects, false);
                    } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                        if(filterMode ==1)
                            projects = ConversationCache2.getProjects();
                        else if (filterMode == 2)
                            projects = ConversationCache2.getSortedProjectList();
                        else
                            projects = ConversationCache2.getUnarchivedProjects();
                        if (projects.size() == 0) {
                            findViewById(R.id.empty_container).setVisibility(View.GONE);
                            showEmptyMessage(getString(R.string.adpt_do_not_have_text) + " " + (filterMode == 2 ? getString(R.string.pinned_label_text).toLowerCase() + " " : "")
                                    + LabelStrings.projectPlural + " " + getString(R.string.team_or_text));
                        }
                        buildProjectsView2(projects, false);
                    } else if (teamType != null && teamType.equalsIgnoreCase("OPP")) {
                        if(filterMode ==1)
                            projects = ConversationCache2.getOpportunities();
                        else if (filterMode == 2)
                            projects = ConversationCache2.getSortedOpportunityList();
                        else
                            projects = ConversationCache2.getWorkspaceConversations();

                        if (projects.size() == 0) {

                            findViewById(R.id.empty_container).setVisibility(View.GONE);
                            showEmptyMessage(getString(R.string.adpt_do_not_have_text) + " " + (filterMode == 2 ? getString(R.string.pinned_label_text).toLowerCase() + " " : "")
                                    +"Opportunities" + " "  + getString(R.string.team_or_text));
                        }
                        buildProjectsView2(projects, false);
                    }else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                        if(filterMode ==1)
                            projects = ConversationCache2.getDepts();
                        else if (filterMode == 2)
                            projects = ConversationCache2.getSortedDeptList();
                        else
                            projects = ConversationCache2.getProjectConversations();

                        if (projects.size() == 0) {

                            findViewById(R.id.empty_container).setVisibility(View.GONE);
                            showEmptyMessage(getString(R.string.adpt_do_not_have_text) + " " + (filterMode == 2 ? getString(R.string.pinned_label_text).toLowerCase() + " " : "")
                                    +LabelStrings.departmentPlural + " " + getString(R.string.team_or_text));
                        }
                        buildProjectsView2(projects, false);
                    }
                }
            }
        }
    }

    private void showEmptyMessage(String text) {
        TextView tvMain = (TextView) findViewById(R.id.empty_text);
        tvMain.setText(text);
    }

    /**
     * This method loads the projects in database, in case the cache is emptied in meanwhile.
     */
    private void loadProjectsFromDatabase() {
        // The database is read only when projects is empty, and hasLocalData is updated only then;
        // otherwise the current filter's cache list is taken as it is.
        if (projects.size() == 0) {
            // this mode might be activated, when the cache is destroyed in meanwhile
            // while the app was running.
            SQLiteDatabase database = null;
            try {
                database = new PulseDatabaseHelper(activityRef.get()).getReadableDatabase();
                // Loading fills ConversationCache2 from the database, so the cache getters below
                // see those rows.
                hasLocalData = ProjectTable.loadProjects(database);
                // Each branch assigns the project list first and then overrides it for GRP, OPP or
                // DEP, so PRJ and any other type get the project list. Example: mode 1 with DEP
                // gives getProjects, then getDepts. teamType must be non-null.
                if(filterMode == 1){
                    projects = ConversationCache2.getProjects();
                    if (teamType.equalsIgnoreCase("GRP")) {
                        projects = ConversationCache2.getGroups();
                    } else if (teamType.equalsIgnoreCase("OPP")) {
                        projects = ConversationCache2.getOpportunities();
                    }else if (teamType.equalsIgnoreCase("DEP")) {
                        projects = ConversationCache2.getDepts();
                    }
                }else if(filterMode == 2) {
                    projects = ConversationCache2.getSortedProjectList();

                    if (teamType.equalsIgnoreCase("GRP")) {
                        projects = ConversationCache2.getSortedGroupList();
                    } else if (teamType.equalsIgnoreCase("OPP")) {
                        projects = ConversationCache2.getSortedOpportunityList();
                    }else if (teamType.equalsIgnoreCase("DEP")) {
                        projects = ConversationCache2.getSortedDeptList();
                    }
                }else{
                    projects = ConversationCache2.getUnarchivedProjects();
                    if (teamType.equalsIgnoreCase("GRP")) {
                        projects = ConversationCache2.getSingleUserConversations();
                    } else if (teamType.equalsIgnoreCase("OPP")) {
                        projects = ConversationCache2.getWorkspaceConversations();
                    }else if (teamType.equalsIgnoreCase("DEP")) {
                        projects = ConversationCache2.getProjectConversations();
                    }
                }
            } catch (Exception e1) {
                // On failure the error is logged and projects keeps whichever list was assigned
                // last.
                ErrorLogger.log(e1);
            } finally {
                // Closed only if still open, so a database that failed mid-load is not closed
                // twice.
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        } else {
            // Same selection as above without the database read.
            if(filterMode == 1){
                projects = ConversationCache2.getProjects();
                if (teamType.equalsIgnoreCase("GRP")) {
                    projects = ConversationCache2.getGroups();
                } else if (teamType.equalsIgnoreCase("OPP")) {
                    projects = ConversationCache2.getOpportunities();
                }else if (teamType.equalsIgnoreCase("DEP")) {
                    projects = ConversationCache2.getDepts();
                }
            }else if(filterMode == 2) {
                projects = ConversationCache2.getSortedProjectList();

                if (teamType.equalsIgnoreCase("GRP")) {
                    projects = ConversationCache2.getSortedGroupList();
                } else if (teamType.equalsIgnoreCase("OPP")) {
                    projects = ConversationCache2.getSortedOpportunityList();
                }else if (teamType.equalsIgnoreCase("DEP")) {
                    projects = ConversationCache2.getSortedDeptList();
                }
            }else{
                projects = ConversationCache2.getUnarchivedProjects();
                if (teamType.equalsIgnoreCase("GRP")) {
                    projects = ConversationCache2.getSingleUserConversations();
                } else if (teamType.equalsIgnoreCase("OPP")) {
                    projects = ConversationCache2.getWorkspaceConversations();
                }else if (teamType.equalsIgnoreCase("DEP")) {
                    projects = ConversationCache2.getProjectConversations();
                }
            }
        }
    }

    /**
     * Creates the adapter on first use, otherwise updates its items.
     */
    void buildProjectsView2(Vector<PageItem> projects2, boolean fromSearch) {
        // The recycler is made visible even for an empty list.
        findViewById(R.id.open_project_liat).setVisibility(View.VISIBLE);
        if (adapter == null) {
            // The last argument is true only in mode 1 at the first build. Later calls only update
            // showFooter, silent and the items.
            adapter = new ProjectsListAdapter(activityRef.get(), getApplicationContext(), R.layout.category_dependent_team_card, projects2, recyclerView, activityRef.get(), (filterMode == 1));
            adapter.clickListener = activityRef.get();
            adapter.dataChangedCallback = activityRef.get();
            // Both branches set the host, the query and the adapter in the same order. setAdapter
            // must come before onAction, which reads the adapter's visible items.
            if (fromSearch) {
                // mapping the list of items into the recycler-view, only at this point.
                adapter.setHost(activityRef.get());
                // The query passed to the adapter is Utility.mapGroupType applied to teamType.
                adapter.setQuery(Utility.mapGroupType(teamType));
                recyclerView.setAdapter(adapter);
                onAction();
                // silent is true only in pinned mode.
                if(filterMode == 2)  adapter.silent = true;
                else adapter.silent = false;
            } else {
                // mapping the list of items into the recycler-view, only at this point.
                adapter.setHost(activityRef.get());
                adapter.setQuery(Utility.mapGroupType(teamType));
                recyclerView.setAdapter(adapter);
                onAction();
                if(filterMode == 2)  adapter.silent = true;
                else adapter.silent = false;
            }
        } else {
            // The footer shows only in modes 1 and 2 with at least 1000 items, the same fallback
            // limit loadTeamsFromServer uses. Example: 1000 items in mode 1 shows it, 999 hides
            // it, and mode 0 never shows it.
            if(filterMode !=0 && projects2.size() >= 1000) adapter.showFooter = true;
            else adapter.showFooter = false;
            adapter.dataChangedCallback = activityRef.get();
            // Items are set, then notify runs, then onAction, so the decoration is built from the
            // new visible items.
            adapter.setItems(projects2);
            adapter.notifyDataSetChanged();
            onAction();
            if(filterMode == 2) adapter.silent = true;
            else adapter.silent = false;
        }
    }

    @Override
    public final void onAction() {
        // The old decoration is removed each time, so decorations never pile up.
        if (itemDecoration != null)
            recyclerView.removeItemDecoration(itemDecoration);
        // The index decoration is added only in mode 0 when items are visible. adapter must
        // already exist, which buildProjectsView2 ensures before calling here.
        if(filterMode == 0 && !adapter.getVisibleItems().isEmpty()) {
            DividerDecoration adapter1 = new DividerDecoration(adapter.getVisibleItems());
            // The DividerDecoration is made from the adapter's visible items and goes into the
            // builder as the index adapter.
            itemDecoration = new ItemDecorationBuilder()
                    .setAdapter(adapter)
                    .setRecyclerView(recyclerView)
                    .setIndexAdapter(adapter1)
                    .build();
            recyclerView.addItemDecoration(itemDecoration);
        }
    }


    private void notifyPushUpdate(HashMap params) {
        // Null or empty params post nothing. Otherwise arg1 -129 makes handleMessage notify the
        // adapter and redo the decoration.
        if(params !=null && params.size() >0) {
            Message msg = uiHandler.obtainMessage(2, -129, -129);
            uiHandler.sendMessage(msg);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onParams(HashMap params) {
        // A "code" entry is handled as an error; otherwise "pushType" decides the action. Entries
        // with neither are ignored.
        if (params != null && params.size() > 0) {
            if (params.containsKey("code")) {
                // The code must be a non-null String, or the cast or equals call fails.
                String errCode = (String) params.get("code");
                // Only these four codes store the text and post -138. In handleMessage the first
                // such event only increments pushErrorCount to 1, and the second shows the toast
                // and resets the count.
                if (errCode.equals("MSSUB_001") || errCode.equals("MSSUB_002") || errCode.equals("ERR_001") || errCode.equals("ERR_002")) {
                    errorMessage = (String) params.get("text");

                    Message msg = uiHandler.obtainMessage(2, -138, -138);
                    uiHandler.sendMessage(msg);
                }
            } else if (params.containsKey("pushType")) {
                // Any push with a type resets the error count, so an error toast needs two error
                // events with no typed push between them.
                Engage.pushErrorCount = 0;
                // pushType must be an Integer, or the unboxing cast throws.
                int pushType = (Integer) params.get("pushType");
                // Type 7 refreshes the adapter, types 1, 3 and 5 go to refreshForEvent, and type 8
                // and any other type do nothing.
                switch (pushType) {
                    case 7:
                        notifyPushUpdate(params);
                        break;
                    case 1:
                    case 3:
                    case 5:
                        refreshForEvent(pushType);
                        break;
                    case 8:
                        break;
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        Utility.noOp();
        super.onLowMemory();
    }

    public final void onItemLongPress(int position, int viewId) {
        // A viewId of -1 ignores the press. Otherwise the item's id, or "" when getItem returns
        // null, becomes selectedProjectId.
        if (viewId != -1) {
            String projectId = adapter.getItem(position) != null ? adapter.getItem(position).id : "";
            selectedProjectId = projectId;
            PageItem pi = ConversationCache2.findConversation(projectId);
            // The context menu opens only when the cache knows the id.
            if (pi != null) {
                recyclerView.showContextMenu();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The drawer toggle, the close actions, the join button and the add actions are handled
        // here; other ids go to the base class.
        switch(v.getId()){
            case R.id.action_button:
                drawer.toggleMenu();
                break;
            case R.id.create_email_task:
            case R.id.explore_mode:
                drawer.closeMenu();
                break;
            case R.id.project_join_btn:
                // The button's tag holds the adapter position as an Integer; any other tag type
                // throws.
                final int selPos = (Integer)v.getTag();
                PageItem pi = adapter.getItem(selPos);
                if (pi != null) {
                    // A team in the cache opens details for a result, using code 101 when
                    // importing so result 102 can be passed back, and DETAILS_REQUEST_CODE
                    // otherwise.
                    PageItem checkPi = ConversationCache2.findConversation(pi.id);
                    if (checkPi != null) {
                        Intent intent = new Intent(activityRef.get(), ProjectDetailsView.class);
                        intent.putExtra("projectId", pi.id);
                        activityLaunched = true;
                        if (importDocPath != null)
                            startActivityForResult(intent, 101);
                        else {
                            startActivityForResult(intent, DETAILS_REQUEST_CODE);
                        }
                    } else {
                        // Limited access shows a cannot-join toast instead of the details screen.
                        if (Engage.isLimitedAccess) {
                            Toast.makeText(activityRef.get(), getString(R.string.cannot_join_team_or_text), Toast.LENGTH_SHORT).show();
                        } else if (Engage.isLimitedAccess) {
                            Toast.makeText(activityRef.get(), getString(R.string.cannot_join_team_or_text), Toast.LENGTH_SHORT).show();
                        } else {
                            // Teams not in the cache are looked up in projectCache by id. Nothing
                            // opens when the id is not there either.
                            PageItem pendingProject = (PageItem) projectCache.findByKey(pi.id);
                            if (pendingProject != null) {
                                Intent intent = new Intent(activityRef.get(), ProjectDetailsView.class);
                                intent.putExtra("projectId", pendingProject.id);
                                activityLaunched = true;
                                // A non-editable team gets a "join" extra: the team's isSpecial
                                // when the filter menu is on, otherwise true.
                                if (!pendingProject.isEditable)
                                    intent.putExtra("join", showFilterMenu ? pendingProject.isSpecial : true);
                                startActivity(intent);
                            }
                        }
                    }

                    // The shared team list is replaced only by a non-empty projectCache.
                    if(projectCache !=null && !projectCache.isEmpty())
                        ChatDataManager.teamList = projectCache;
                }
                break;
            case R.id.add_project_text:
            case R.id.add_team:
            // the toolbar's + icon (added as an image action in onCreate)
            case R.id.actionIcon:
                // The add screen receives the current team type under "whichTeam".
                Intent intent  = new Intent(activityRef.get(), AddEditTeamScreen.class);
                intent.putExtra("whichTeam", teamType);
                activityLaunched = true;
                startActivity(intent);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cart icon fades to half opacity on press and back to full on release or cancel.
        // Release also opens the menuItems dialog.
        if (v.getId() == R.id.cart_id1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.startAnimation(UiUtils.createFadeAnimation(1.0f, 0.5f));
                    break;
                case MotionEvent.ACTION_UP:
                    v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1.0f));
                    if (v.getId() == R.id.cart_id1) {
                        Utility.showListDialog(activityRef.get(), menuItems).show();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1.0f));
                    break;
                default:
                    break;
            }
        } else
            super.onTouch(v, event);
        // Returns true for every view, including those passed to the base handler, so the touch is
        // always reported as consumed.
        return true;
    }

    @Override
    public final void onLevel(final int index) {
        // collects the projects
        if (index == 2) {
            // Level 2 reloads the default cache list only in mode 0, then posts arg1 2 so
            // handleMessage renders the list or the empty state.
            if(filterMode == 0) {
                if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                    projects = ConversationCache2.getSingleUserConversations();
                } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                    projects = ConversationCache2.getUnarchivedProjects();
                } else if (teamType != null && teamType.equalsIgnoreCase("OPP")) {
                    projects = ConversationCache2.getWorkspaceConversations();
                } else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                    projects = ConversationCache2.getProjectConversations();
                }
            }

            Message msg = uiHandler.obtainMessage(2, index, index);
            uiHandler.sendMessage(msg);
        } else if (index == 3) {
            // Level 3 posts arg1 3, which shows the empty popup when there are no projects.
            Message msg = uiHandler.obtainMessage(2, index, index);
            uiHandler.sendMessage(msg);
        }
        // Every level, including ones not handled above, also triggers an options-menu refresh.
        Message msg = uiHandler.obtainMessage(2, -135, -135);
        uiHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Drawer state 8 or 4 means a search or back key only closes the drawer and is consumed.
        int selGBitem = drawer.getDrawerState();
        if (keyCode == KeyEvent.KEYCODE_SEARCH && (selGBitem == 8 || selGBitem == 4)) {
            drawer.closeMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selGBitem == 8 || selGBitem == 4) {
                drawer.closeMenu();
                return true;
            } else {


                // Back from the list, when the saved landing page is not this type's page, moves
                // the drawer back to the saved landing index before finishing. Example: GRP with
                // the default "D" triggers it; OPP never does.
                SharedPreferences pref = getSharedPreferences(PrefKeys.PREF_NAME, 0);
                String currentLandingPage = pref.getString("domain_landing_page", "D");

                if (teamType != null && teamType.equalsIgnoreCase("GRP") && !currentLandingPage.equalsIgnoreCase("GROUP")) {
                    saveLandingPage(pref);
                }else if (teamType != null && teamType.equalsIgnoreCase("PRJ") && !currentLandingPage.equalsIgnoreCase("PROJECT")) {
                    saveLandingPage(pref);
                }else if (teamType != null && teamType.equalsIgnoreCase("DEP") && !currentLandingPage.equalsIgnoreCase("DEPARTMENT")) {
                    saveLandingPage(pref);
                }
                // The back key always finishes this screen once the drawer is closed.
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveLandingPage(SharedPreferences pref) {
        // Only the drawer selection is set from "landing_page_index" (or the default); no
        // preference is written. Startup then runs again.
        MenuDrawer.setSelectedIndex(pref.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
        Utility.onStartup();
        activityLaunched = true;
    }

    private void loadTeamsFromServer() {
        // Marking a request as pending makes onLoadMore and onCreate skip duplicate fetches until
        // the response updates this state.
        ChatDataManager.projectsRequestResponse = 1;

        if(filterMode == 0){
            // Mode 0 asks for teams.json with request code 53.
            String requestURl = PrefKeys.PROJECTS_URL + "teams.json";
            String[] params = {Engage.userId, "20", "2", "teams"};
            HttpRequest request = new HttpRequest(1, "GET", requestURl, Utility.getSessionCookie(), 53, params, ChatDataManager.engageComm, activityRef.get(), null, 1);
            TransactionQManager.getInstance().addToSecondaryQueue(request);
        }else{
            if(filterMode == 2){
                String teamType1 = getTeamTypeName();

                // The limit is the cached category count for the type, or 1000 when that count is
                // 0.
                int maxLimit = ConversationCache2.getInstance().getCategoryCount(teamType1);
                if (maxLimit == 0) maxLimit = 1000;
                // Mode 2 asks for all pinned teams with request code 429. Example: GRP with a
                // count of 0 gives conv_sub_type=groups&limit=1000&page=1&all_pinned=true.
                String requestURl = PrefKeys.PROJECTS_URL + "teams/get_all_teams.json?conv_sub_type=" + teamType1 + "&limit="+maxLimit+"&page=" + 1 +"&all_pinned=true";
                String[] params = {Engage.userId, "20", "2", "teams"};
                HttpRequest request = new HttpRequest(1, "GET", requestURl, Utility.getSessionCookie(), 429, params, ChatDataManager.engageComm, activityRef.get(), teamType1, 1);
                TransactionQManager.getInstance().addToSecondaryQueue(request);
            }else {

                String teamType1 = getTeamTypeName();

                int maxLimit = ConversationCache2.getInstance().getCategoryCount(teamType1);
                if (maxLimit == 0) maxLimit = 1000;
                // Mode 1 asks for an alphabetical page 1 with code 53, the same code as mode 0, so
                // both share the 53 path in handleServerResponse.
                String requestURl = PrefKeys.PROJECTS_URL + "teams/get_all_teams.json?conv_sub_type=" + teamType1 + "&limit="+maxLimit+"&page=" + 1 +"&order=alphabetical";
                String[] params = {Engage.userId, "20", "2", "teams"};
                HttpRequest request = new HttpRequest(1, "GET", requestURl, Utility.getSessionCookie(), 53, params, ChatDataManager.engageComm, activityRef.get(), teamType1, 1);
                // Queued on the secondary queue; the response reaches handleServerResponse, which
                // stops the spinner for 53 and 429.
                TransactionQManager.getInstance().addToSecondaryQueue(request);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result 1015 from details reloads the full list for the type into projects, without
        // rebuilding the view here.
        if (requestCode == DETAILS_REQUEST_CODE) {
            if (resultCode == 1015)
                loadProjectsForType();
        } else if (requestCode == 101 && resultCode == 102) {
            // In the import flow, result 102 from details is passed up to this screen's caller and
            // the list closes.
            setResult(102);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the toolbar's left button opens and closes the side menu, as the action_button does
        if (item.getItemId() == android.R.id.home) {
            drawer.toggleMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createHomeShortcut() {
        Intent shortcutIntent = new Intent();
        // The shortcut intent opens the team saved by the last long press. Clear-top and new-task
        // flags are set so it starts fresh from the launcher.
        shortcutIntent.setClassName(this, "com.ms.engage.ui.CreateTeamShortcuts");
        shortcutIntent.putExtra("com.ms.engage.ui.CreateTeamShortcuts", Utility.getAppLabel(activityRef.get()) + " " + getString(R.string.bubble_text));
        shortcutIntent.setAction("com.ms.engage.action.SHORTCUT_CLICKED");
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.putExtra("projectId", "" + selectedProjectId);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The team must be in ConversationCache2, because its name labels the shortcut.
        PageItem cp = ConversationCache2.findConversation("" + selectedProjectId);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, cp.name);
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.bubble_icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        // Sent as the launcher's install-shortcut broadcast with the bubble icon.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
    }


    @Override
    public final void onHalt() {
        // Posts arg1 -133, so handleMessage updates the cart badge and the drawer list.
        Message msg = uiHandler.obtainMessage(2, -133, -133);
        uiHandler.sendMessage(msg);
    }

    /** A chat message pushed while the list is open (onStart registers for it) refreshes the badge and drawer. */
    @Override
    public final void handleEvent(unnamed.ChatMessage message) {
        onHalt();
    }

    @Override
    // this is to handle the default SwipeRefresh mechanisms.
    public void onRefresh() {
        // Offline, the spinner is stopped at once, since no response will arrive to stop it.
        if (Utility.isNetworkConnected2(getApplicationContext())) {
            if (searchBox != null) {
                // Online, the search text is cleared and the stream resubscribed before the fetch
                // for the current filter is queued.
                searchBox.setText("");
                checkTermsOfService();
            }

            loadTeamsFromServer();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onIndexChanged(final int selectedIndex) {
        // Picking the current filter again does nothing.
        if(filterMode != selectedIndex) {
            filterMode = selectedIndex;
            // save the filter
            SharedPreferences pref = getSharedPreferences(PrefKeys.PREF_NAME, 0);
            SharedPreferences.Editor editor = pref.edit();
            // The filter is saved per type. OPP has no key, so its choice is not kept; apply
            // writes in the background.
            if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
                editor.putInt("group_filter", filterMode);
            } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
                editor.putInt("project_filter", filterMode);
            } else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
                editor.putInt("dept_filter", filterMode);
            }
            editor.apply();
            // Every branch redraws the title and resets the search box. Mode 0 then displays the
            // list and hides the load-more footer.
            if (selectedIndex == 0) {
                resetModes();
                populateMessageList();
                populateChatList();
                displayProjects2();
                if(adapter != null) {
                    adapter.showFooter = false;
                    adapter.notifyDataSetChanged();
                }
            } else if (selectedIndex == 1) {
                resetModes();
                populateMessageList();
                populateChatList();
                // projects still holds the previous mode's non-empty list, so this usually
                // reselects from the cache without reading the database.
                loadProjectsFromDatabase();
                // An empty full list shows the empty container and fetches by type; otherwise the
                // list is displayed.
                if (projects != null && projects.size() == 0) {
                    findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                    RequestUtility.fetchTeamsByType(activityRef.get(), getTeamTypeName());
                } else {
                    displayProjects2();
                }
            } else if(selectedIndex == 2){
                resetModes();
                populateMessageList();
                populateChatList();
                loadProjectsFromDatabase();
                // An empty pinned list fetches pinned teams; otherwise the list is displayed.
                if (projects != null && projects.size() == 0) {
                    findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                    RequestUtility.fetchPinnedTeams(activityRef.get(), getTeamTypeName());
                } else {
                    displayProjects2();
                }
            }
        }
    }

    private String getTeamTypeName() {
        // Maps the type code to the name used in fetch calls and URLs. Any other code gives "",
        // which still goes into those requests.
        String teamType1 = "";
        if (teamType != null && teamType.equalsIgnoreCase("GRP")) {
            teamType1 = "groups";
        } else if (teamType != null && teamType.equalsIgnoreCase("PRJ")) {
            teamType1 = "projects";
        } else if (teamType != null && teamType.equalsIgnoreCase("OPP")) {
            teamType1 = "opportunities";
        }else if (teamType != null && teamType.equalsIgnoreCase("DEP")) {
            teamType1 = "depts";
        }
        return teamType1;
    }

    @Override
    public final void onLoadMore() {
        // Load-more fetches only when no team request is pending, and marks one as pending before
        // it asks. Pinned mode asks for pinned teams; other modes fetch by type.
        if (ChatDataManager.projectsRequestResponse != 1) {
            ChatDataManager.projectsRequestResponse = 1;
            if(filterMode == 2)
                RequestUtility.fetchPinnedTeams(activityRef.get(), getTeamTypeName());
            else
                RequestUtility.fetchTeamsByType(activityRef.get(), getTeamTypeName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void openProjectAt(final int selectedPosition) {
        // Same decision as the join button in onClick, but taking the position directly instead of
        // from a view tag.
        PageItem pi = adapter.getItem(selectedPosition);
        if (pi != null) {
            PageItem checkPi = ConversationCache2.findConversation(pi.id);
            if (checkPi != null) {
                Intent intent = new Intent(activityRef.get(), ProjectDetailsView.class);
                intent.putExtra("projectId", pi.id);
                activityLaunched = true;
                // Import launches use request 101 so onActivityResult can pass result 102 up.
                if (importDocPath != null)
                    startActivityForResult(intent, 101);
                else {
                    startActivityForResult(intent, DETAILS_REQUEST_CODE);
                }

            } else {
                if (Engage.isLimitedAccess) {
                    Toast.makeText(activityRef.get(), getString(R.string.cannot_join_team_or_text), Toast.LENGTH_SHORT).show();
                } else if (Engage.isLimitedAccess) {
                    Toast.makeText(activityRef.get(), getString(R.string.cannot_join_team_or_text), Toast.LENGTH_SHORT).show();
                } else {
                    // Teams missing from the cache are opened from projectCache, and only if found
                    // there.
                    PageItem pendingProject = (PageItem) projectCache.findByKey(pi.id);
                    if (pendingProject != null) {
                        Intent intent = new Intent(activityRef.get(), ProjectDetailsView.class);
                        intent.putExtra("projectId", pendingProject.id);
                        activityLaunched = true;
                        // The "join" extra is added only for non-editable teams: isSpecial when
                        // the filter menu is on, otherwise true.
                        if (!pendingProject.isEditable)
                            intent.putExtra("join", showFilterMenu ? pendingProject.isSpecial : true);
                        startActivity(intent);
                    }
                }
            }

            // The shared team list is set only from a non-empty projectCache.
            if(projectCache !=null && !projectCache.isEmpty())
                ChatDataManager.teamList = projectCache;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        HashMap<String, Object> headers = request.response.headers;
        // The base class handles the response first, and its result is returned unchanged.
        Response2 response = super.handleServerResponse(request);

        // The request code travels in request.requestCode. 53 and 429 are the codes loadTeamsFromServer
        // passes when it queues the team-list requests, so both branches below stop the swipe
        // spinner for exactly those requests.
        int requestCode = request.requestCode;
        // Every branch below posts through uiHandler, so view changes happen in handleMessage.
        Message msg;

        // Fresh responses go one of two ways. If failed is set, codes 38 and 126 post arg2 4,
        // which handleMessage treats as "hide progress and toast the text in the body". Otherwise
        // the arg2 3 branch below runs, which handleMessage treats as completed work.
        if (!response.fromCache) {
            if (response.failed) {
                // Every failed fresh response stores its body, whatever the request code.
                errorMessage = response.body;
                switch (requestCode) {
                    case 38:
                    case 126: {
                        HashMap<Object, Object> params = new HashMap<>();
                        params.put("requestType", requestCode);
                        params.put("errString", errorMessage);

                        msg = uiHandler.obtainMessage(1, requestCode, 4, params);
                        uiHandler.sendMessage(msg);
                    }
                    break;
                    // Failed team-list requests only stop the spinner and leave the list as it
                    // was.
                    case 53:
                    case 429:
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            }else{
                switch(requestCode) {
                    // The request tag must hold the selected and added teams, and the headers must
                    // carry a "data" map with the message. handleMessage opens the added team, or
                    // shows the message when nothing was added.
                    case 126: {
                        HashMap<String, Object> tag = (HashMap<String, Object>) request.tag;
                        PageItem selectedPI = (PageItem)tag.get("project");
                        PageItem addedPI = (PageItem)tag.get("addedProject");

                        HashMap<Object, Object> data = (HashMap<Object, Object>) headers.get("data");
                        HashMap<Object, Object> details = new HashMap<>();
                        details.put("selProject",selectedPI);
                        details.put("addedProject",addedPI);
                        details.put("successString", data.get("message"));

                        msg = uiHandler.obtainMessage(1, requestCode, 3, details);
                        uiHandler.sendMessage(msg);
                    }
                    break;
                    // Search results are posted only while the box still holds the searched text,
                    // compared without case. Example: a response for "ab" when the box reads "abc"
                    // is dropped.
                    case 291: {
                        HashMap<String,Object> tag1 = (HashMap<String,Object>)request.tag;
                        String strToBeSearch = (String)tag1.get("strToBeSearch");

                        if (searchBox != null && searchBox.getText().toString().length() > 0 && searchBox.getText().toString().equalsIgnoreCase(strToBeSearch)) {
                            msg = uiHandler.obtainMessage(1, requestCode, 3);
                            uiHandler.sendMessage(msg);
                        }
                    }
                    break;
                    case 24:
                    case 428:
                        // The finished message goes out first, so displayProjects2 runs before any
                        // no-more-teams notice.
                        msg = uiHandler.obtainMessage(1, requestCode, 3);
                        uiHandler.sendMessage(msg);

                        if (headers.get("data") != null) {
                            HashMap<Object, Object> data = (HashMap<Object, Object>) headers.get("data");
                            ArrayList<Object> result = (ArrayList<Object>) data.get("teams");

                            int count  = ConversationCache2.getInstance().getCategoryCount(getTeamTypeName());
                            // Code 24 returning no teams while the category count is positive
                            // posts -131, which shows the no-more-teams toast and hides the
                            // footer. Otherwise the cached list count is checked the same way for
                            // both codes.
                            if(count > 0 && result != null && result.size() == 0 && requestCode == 24) {
                                msg = uiHandler.obtainMessage(1, -131, 3);
                                uiHandler.sendMessage(msg);
                            }else{
                                count  = ConversationCache2.getInstance().getCategoryListCount(getTeamTypeName());
                                if(count > 0 && result != null && result.size() == 0) {
                                    msg = uiHandler.obtainMessage(1, -131, 3);
                                    uiHandler.sendMessage(msg);
                                }
                            }

                        }
                        break;
                    case 429:
                    case 53:
                        // Hides progress, stops the spinner and posts completion, which makes
                        // handleMessage call displayProjects2.
                        msg = uiHandler.obtainMessage(2, -149, -149);
                        uiHandler.sendMessage(msg);

                        if(swipeRefreshLayout !=null)
                            swipeRefreshLayout.setRefreshing(false);

                        msg = uiHandler.obtainMessage(1, requestCode, 3);
                        uiHandler.sendMessage(msg);
                        break;
                }
            }
        } else {
            // A cached failure only hides progress and stops the spinner; cached successes post
            // nothing here.
            if (response.failed) {

                // A cached failure also hides the progress and stops the spinner.
                msg = uiHandler.obtainMessage(2, -149, -149);
                uiHandler.sendMessage(msg);

                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        }

        // The options menu is refreshed after every response, whatever its outcome.
        msg = uiHandler.obtainMessage(2, -135, -135);
        uiHandler.sendMessage(msg);

        return response;
    }

    @Override
    public final void onEntry(HttpRequest request) {

    }

    @Override
    public final void onTextSelected(String strToBeSearch) {

    }

    @Override
    public final void onTextEntered(String strMatched) {

    }

    public final void onStatusCode(int status) {

        // Statuses 27 and 1 are posted as finished; other statuses are ignored.
        if (status == 27) {
            Message msg = uiHandler.obtainMessage(1, status, 3);
            uiHandler.sendMessage(msg);
        } else if (status == 1) {
            Message msg = uiHandler.obtainMessage(1, status, 3);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public final void onPlaybackAction(String error) {

    }

    @Override
    public final void onRun() {

    }

    protected final void refreshCurrentFilter() {
        // Shows the empty container as a placeholder, then queues the fetch for the current
        // filter.
        findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
        loadTeamsFromServer();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        // what 1 carries a request or status code in arg1 and an outcome in arg2 (3 finished, 4
        // failed). what 2 carries a local UI command in arg1.
        if (msg.what == 1) {
            if (msg.arg1 == 27) {
                if (msg.arg2 == 3) {
                    // Status 27 switches the screen to projects, loads the full project list and
                    // displays it for the current filter.
                    teamType = "PRJ";

                    projects = ConversationCache2.getProjects();
                    displayProjects2();
                }
            }  else if (msg.arg1 == 126) {
                // Failure: progress is hidden, and a non-blank error string is shown as a toast.
                if(msg.arg2 == 4){
                    HashMap<Object, Object> params = (HashMap<Object, Object>) msg.obj;
                    int requestType  = (Integer)params.get("requestType");
                    String errString = (String)params.get("errString");
                    actionBarHelper.hideProgress();
                    if(requestType == 38){
                        findViewById(R.id.search_result_text).setVisibility(View.VISIBLE);
                    }
                    if(errString != null && errString.trim().length() > 0 ){
                        Toast.makeText(activityRef.get(), errString, Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg2 == 3) {

                    HashMap<Object, Object> params = (HashMap<Object, Object>) msg.obj;
                    PageItem addedPI = (PageItem) params.get("addedProject");
                    PageItem selPI = (PageItem) params.get("selProject");


                    String errMessage = "";
                    // A non-null added team means a join: a "joined" toast naming the team and its
                    // category label, the team added to the session's options, and its details
                    // opened.
                    if (addedPI != null) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(getString(R.string.you_joined_text));
                        sb.append(" " + "'" + selPI.name + "' ");
                        String location = LabelStrings.projectPlural;
                        // Category 2 is labelled with the group plural, 3 with the department
                        // plural, and anything else with the project plural.
                        if (selPI.category == 2) {
                            location = LabelStrings.groupPlural;
                        } else if (selPI.category == 3) {
                            location = LabelStrings.departmentPlural;
                        }
                        sb.append(location + " ");
                        sb.append(getString(R.string.success_text));
                        sb.append(".");
                        //Add the current team in the current session's list
                        ChatDataManager.getInstance();
                        ChatDataManager.buildTeamOptions(getApplicationContext(), addedPI);

                        errMessage = sb.toString();

                        Intent intent1 = new Intent(activityRef.get(), ProjectDetailsView.class);
                        intent1.putExtra("projectId", addedPI.id);
                        activityLaunched = true;
                        startActivity(intent1);
                    } else {
                        // With no added team the server's message becomes the toast, and the list
                        // is rebuilt.
                        errMessage = (String) params.get("successString");
                        buildProjectsView2(projects, searchMode);
                    }
                    Toast.makeText(activityRef.get(), errMessage, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 38) {
                if(msg.arg2 == 4){
                    HashMap<Object, Object> params = (HashMap<Object, Object>) msg.obj;
                    int requestType  = (Integer)params.get("requestType");
                    String errString = (String)params.get("errString");
                    actionBarHelper.hideProgress();
                    if(requestType == 38){
                        findViewById(R.id.search_result_text).setVisibility(View.VISIBLE);
                    }
                    if(errString != null && errString.trim().length() > 0 ){
                        Toast.makeText(activityRef.get(), errString, Toast.LENGTH_SHORT).show();
                    }
                }else  if (msg.arg2 == 3) {

                    String errString = (String)msg.obj;
                    actionBarHelper.hideProgress();
                    // A finished search shows projectCache as the list and the no-results text.
                    // projects then refers to the same vector as projectCache.
                    if(projectCache !=null && !projectCache.isEmpty())
                        ChatDataManager.teamList = projectCache;
                    projects = projectCache;
                    buildProjectsView2(projects, searchMode);

                    findViewById(R.id.search_result_text).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.search_result_text)).setText(getString(R.string.no_results_for_search));

                    errString.trim().length();
                }
            }  else if (msg.arg1 == 53 || msg.arg1 == 429) {
                // Team-list completions for both request codes redisplay the list for the current
                // filter.
                if (msg.arg2 == 3) {
                    displayProjects2();
                }

            } else if (msg.arg1 == 291) {
                if (msg.arg2 == 3) {
                    // Pending conversations become projectCache and the adapter's items without
                    // replacing projects; nothing is drawn when there is no adapter yet.
                    projectCache = ConversationCache2.pendingConversations;
                    if(adapter !=null){
                        adapter.setItems(ConversationCache2.pendingConversations);
                        adapter.notifyDataSetChanged();
                        onAction();
                    }
                }
            } else if (msg.arg1 == 24 || msg.arg1 == 428) {
                // Completed requests 24 and 428 redisplay the list for the current filter.
                if (msg.arg2 == 3) {
                    displayProjects2();

                }
            } else if (msg.arg1 == -131) {
                if (msg.arg2 == 3) {
                    // The toast names the team label and the lowercased team text, and the
                    // load-more footer is hidden.
                    Toast.makeText(activityRef.get(), getString(R.string.no_more_teams)+" " + getTeamLabel()+" "+getString(R.string.team_or_text).toLowerCase(),Toast.LENGTH_SHORT).show();
                    if(adapter !=null){
                        adapter.showFooter = false;
                    }
                }
            } else if (msg.arg1 == 1) {
                // Status 1 queues a fresh fetch, but only in mode 1.
                if (filterMode == 1) {
                    findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                    loadTeamsFromServer();
                }
            } else {
                super.handleMessage(msg);
            }
        } else if (msg.what == 2) {
            // Negative arg1 values are UI commands from this class or its base class; 2 and 3 come
            // from onLevel.
            if (msg.arg1 == -148) {
                actionBarHelper.showProgress();
            } else if (msg.arg1 == -129) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    onAction();
                }
            } else if (msg.arg1 == -138) {
                try {
                    // Only every second error event is shown: the first increments pushErrorCount,
                    // the next resets it and shows errorMessage.
                    if (Engage.pushErrorCount > 0) {
                        Engage.pushErrorCount = 0;
                        Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_LONG).show();
                    } else
                        Engage.pushErrorCount++;
                } catch (Exception e) {
                }
            } else if (msg.arg1 == -135) {
                ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
            }else if (msg.arg1 == 2) {
                // Level 2: a non-empty list is shown. An empty one keeps the container while a
                // request is pending (1 or -1), or shows the empty popup once answered (3 or 2).
                if(projects.size() != 0){
                    findViewById(R.id.empty_container).setVisibility(View.GONE);
                    findViewById(R.id.open_project_liat).setVisibility(View.VISIBLE);
                    buildProjectsView2(projects, searchMode);
                }else  {
                    if (ChatDataManager.projectsRequestResponse == 1 || ChatDataManager.projectsRequestResponse == -1) {
                        findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
                    } else if (ChatDataManager.projectsRequestResponse == 3 || ChatDataManager.projectsRequestResponse == 2) {
                        findViewById(R.id.empty_container).setVisibility(View.GONE);
                        if (projects == null || (projects != null && projects.size() == 0)) {
                            buildProjectsView2(projects, false);
                            findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
                            setupPopup();
                        }

                    }
                }
            } else if (msg.arg1 == 3) {
                // Level 3 hides the container and, with no projects, builds the empty list and
                // shows the popup text.
                findViewById(R.id.empty_container).setVisibility(View.GONE);
                if (projects == null || projects.size() == 0) {
                    buildProjectsView2(projects, false);
                    findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
                    setupPopup();
                }
            }else if(msg.arg1 == -149) {
                // Hides the toolbar progress after a team-list response or a cached failure.
                actionBarHelper.hideProgress();
            } else if (msg.arg1 == -133) {
                // Refreshes the cart badge from ConversationCache.counter and redraws the drawer
                // list when it exists.
                if (actionBarHelper != null) {
                    actionBarHelper.setCartBadge(activityRef.get(), ConversationCache.counter);
                    // refresh the menu-drawer
                    if (drawerAdapter != null) {
                        drawerAdapter.notifyDataSetChanged();
                    }
                }
            } else
                super.handleMessage(msg);
        }

    }

    private String getTeamLabel(){
        // Starts from the project plural, so PRJ and unknown types use it; teamType must be
        // non-null.
        String teamLabel = LabelStrings.projectPlural;
        if (teamType.equalsIgnoreCase("GRP")) {
            teamLabel = LabelStrings.groupPlural;
        } else if (teamType.equalsIgnoreCase("OPP")) {
            teamLabel = "Opportunities";
        }else if (teamType.equalsIgnoreCase("DEP")) {
            teamLabel = LabelStrings.departmentPlural;
        }

        SharedPreferences pref = getSharedPreferences(PrefKeys.PREF_USER, 0);
        String userLocale = pref.getString("user_locale", getString(R.string.locale_en));
        // When the user locale saved in PREF_USER is LOCALE_FR the label is lowercased. Example:
        // DEP gives departmentPlural in lower case.
        if(userLocale.equalsIgnoreCase(PrefKeys.LOCALE_FR))
            teamLabel = teamLabel.toLowerCase();

        return teamLabel;
    }
}
