/*
 * Hosts an ideas screen with two swipeable tabs, a feed fragment and a list fragment, and routes
 * push-service and network events to whichever tab is showing. onCreate builds the screen only
 * while PushService.running is true; otherwise it only forwards notification extras to another
 * screen. Server responses and service callbacks become Messages on the inherited handler, and
 * handleMessage either refreshes the toolbar badge or passes the message to the visible fragment.
 * The current tab is saved under "idea_filter" on certain back presses and restored on create
 * unless a projectId was passed. setupPopup sets pendingFinish and autoLoginPending before another
 * screen is started, and onResume and onServiceStartCompleted2 clear pendingFinish.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.ViewIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.FeatureFlags;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.MessageCallback;
import unnamed.PageItem;
import unnamed.Response2;
import unnamed.RunListener;

public class IdeaListView extends EngageBaseActivity implements RunListener, MapReadyListener, View.OnClickListener, MessageCallback {
    private static final String TAG = "IdeaListView";

    /**
     * Pager index of the feed tab, because the feed fragment is always added first and the
     * top-ideas fragment second.
     */
    public static final int TAB_IDEAS = 0;

    /**
     * Set by setupPopup when another screen is about to open; while it is true, onPause does not
     * ask the parent to reset its modes. onResume sets it back to false.
     */
    public boolean pendingFinish=false;

    private ViewPager viewPager;
    /**
     * Pager index to show, read from the "idea_filter" preference and forced back to TAB_IDEAS
     * whenever a non-empty projectId is present.
     */
    protected int selectedTab = TAB_IDEAS;

    /**
     * Read from the "FROM_LINK" extra. When true and the projectId lookup finds nothing, project
     * falls back to ConversationCache2.selectedConversation.
     */
    private boolean fromLink;
    /**
     * Entries shown in the list dialog that opens when the filter button is released.
     */
    private ArrayList<String> filterNames;
    /**
     * Null means the general idea list. A non-empty value forces the first tab, is passed on to
     * ShareScreen, hides the badge, makes the home button call finish() directly and stops
     * saveFilterPreference from writing.
     */
    public String projectId;
    public PageItem project;
    IdeaPagerAdapter pagerAdapter;

    /**
     * Every listener, intent and helper in this class gets the activity through this reference.
     */
    private WeakReference<IdeaListView> activityRef;
    public ToolbarManager toolbarHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<IdeaListView>(this);
        Intent intentData = getIntent();

        // Without the push service no layout is set; only notification redirects are handled
        // below.
        if (PushService.running) {

            // Screens opened from side navigation use the base class's content layout. Otherwise
            // the layout becomes the whole content view.
            if(Engage.sideNavigation || getIntent().hasExtra("from_side_navigation")){
                super.setContentLayout(R.layout.ideas_list_layout);
            }else {
                setContentView(R.layout.ideas_list_layout);
            }

            Bundle bundle = intentData.getExtras();

            if (bundle != null) {
                // The notification redirect is started before projectId is read, so the redirect
                // opens even though this screen is also built.
                openFromNotification(bundle);
                projectId = bundle.getString("projectId");
                if(bundle.containsKey("FROM_LINK")){
                    fromLink = bundle.getBoolean("FROM_LINK");
                }
                // The project comes from the cache and may remain null. Nothing below requires it.
                project = ConversationCache2.findConversation(projectId);
                if(project == null && fromLink){
                    project = ConversationCache2.selectedConversation;
                }
            }else{
                // finish() only schedules the close, so the pager setup below still runs on this
                // instance.
                setupPopup();
                finish();
            }

            String[] tabStringArray = Utility.getTabNames(activityRef.get());

            filterNames = new ArrayList<>(Arrays.asList(tabStringArray));

            viewPager = (ViewPager)findViewById(R.id.view_pager);
            // With only two pages, a limit of 2 keeps both fragments alive while the user swipes.
            viewPager.setOffscreenPageLimit(2);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            // The order of addFragment calls fixes the tab indices: 0 is the feed and 1 is top
            // ideas. Both fragments get the same empty args Bundle.
            pagerAdapter = new IdeaPagerAdapter(this, getSupportFragmentManager());
            Bundle args = new Bundle();
            {
                IdeaFeedFragment f = new IdeaFeedFragment();
                f.setArguments(args);
                pagerAdapter.addFragment(f, getString(R.string.tab_feed));
            }
            {
                IdeaListFragment f = new IdeaListFragment();
                f.setArguments(args);
                pagerAdapter.addFragment(f, getString(R.string.tab_top_ideas));
            }
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new IdeaListPageChangeListener(this));

            SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            // Example: with 1 saved and no projectId, the top-ideas tab opens. With projectId
            // "42", tab 0 opens whatever was saved.
            selectedTab = preferences.getInt("idea_filter", TAB_IDEAS);
            if (projectId != null && !projectId.isEmpty()) {
                selectedTab = TAB_IDEAS;
            }

            viewPager.setCurrentItem(selectedTab);
            // the button that posts a new idea (onClick)
            findViewById(R.id.share_btn).setOnClickListener(activityRef.get());

            ImageView btnSelectFilter = (ImageView)  findViewById(R.id.select_filter_btn);
            // The filter button is shown and receives touches only when the intent carries
            // "from_side_navigation". Its touches go to onTouch.
            if(getIntent().hasExtra("from_side_navigation")) {

                btnSelectFilter.setVisibility(View.VISIBLE);
                btnSelectFilter.setOnTouchListener(activityRef.get());

            }else{

                btnSelectFilter.setVisibility(View.GONE);
            }

        }else {
            Bundle bundle = intentData.getExtras();

            if (bundle != null) {
                openFromNotification(bundle);
            }
        }

    }
    /**
     * Opens the feed or chat screen when this screen was started from a notification.
     */
    private void openFromNotification(final Bundle bundle){
        // Nothing happens unless FROM_NOTIFICATION is present and true. A non-null feedId takes
        // priority over the chat branches.
        if (bundle.containsKey("FROM_NOTIFICATION") && bundle.getBoolean("FROM_NOTIFICATION")) {
            if (bundle.containsKey("feedId") && bundle.getString("feedId") != null) {
                String feedId = bundle.getString("feedId");
                String from = bundle.getString("from");
                Intent intent = new Intent(activityRef.get(), FeedDetailsView.class);
                intent.putExtra("feedId", feedId);
                intent.putExtra("FROM_NOTIFICATION", true);
                intent.putExtra("from", from);
                setupPopup();
                startActivity(intent);
            } else if (bundle.containsKey("unread_count")) {
                if(bundle.containsKey("isRedirect") && bundle.getBoolean("isRedirect")){
                    if(bundle.containsKey("conv_id")){
                        String convId = bundle.getString("conv_id");
                        String id  = bundle.getString("colleague_felix_id");
                        Intent intent = new Intent(activityRef.get(),MAComposeScreen.class);
                        intent.putExtra("FROM_NOTIFICATION", true);
                        intent.putExtra("SCROLL_TO_END",true);
                        intent.putExtra("conv_id",convId);
                        intent.putExtra("colleague_felix_id",id);
                        setupPopup();
                        startActivity(intent);
                        return;
                    }
                }
                // Selects the Chat entry in the drawer before startup so the drawer matches the
                // chat list that opens next.
                MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
                activityRef.get();
                Utility.onStartup();
                setupPopup();
                Intent intent = new Intent(activityRef.get(), MAChatListView.class);
                SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("messenger_filter", getResources().getString(R.string.default_messenger_filter));
                // commit() writes synchronously, so the default messenger filter is stored before
                // the chat list starts and reads it.
                editor.commit();
                startActivity(intent);

            }
        }
    }
    private void resetModes() {


        pagerAdapter = new IdeaPagerAdapter(this, getSupportFragmentManager());
        Bundle args = new Bundle();
        {
            IdeaFeedFragment f = new IdeaFeedFragment();
            f.setArguments(args);
            pagerAdapter.addFragment(f, getString(R.string.tab_feed));
        }
        {
            IdeaListFragment f = new IdeaListFragment();
            f.setArguments(args);
            pagerAdapter.addFragment(f, getString(R.string.tab_top_ideas));
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new IdeaListPageChangeListener(this));

        SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        selectedTab = preferences.getInt("idea_filter", TAB_IDEAS);
        if (projectId != null && !projectId.isEmpty()) {
            selectedTab = TAB_IDEAS;
        }

        viewPager.setCurrentItem(selectedTab);
    }

    /**
     * Shows the filter button only when opened from the side navigation.
     */

    private void populateNotificationList() {

        ImageView btnSelectFilter = (ImageView)  findViewById(R.id.select_filter_btn);
        if(getIntent().hasExtra("from_side_navigation")) {

            btnSelectFilter.setVisibility(View.VISIBLE);
            btnSelectFilter.setOnTouchListener(activityRef.get());

        }else{

            btnSelectFilter.setVisibility(View.GONE);
        }
    }
    /**
     * Loads the filter names shown in the filter dialog.
     */

    private void populateMessageList() {
        String[] tabStringArray = Utility.getTabNames(activityRef.get());

        filterNames = new ArrayList<>(Arrays.asList(tabStringArray));
    }
    /**
     * Sets up the toolbar title, cart badge and action button.
     */

    private void populateChatList() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        toolbarHelper.clearActions();

        if(projectId == null) {
            toolbarHelper.setTitleWithBack(LabelStrings.ideaLabel, (AppCompatActivity) activityRef.get(), projectId != null);

            int sessionCounter = ChatDataManager.sessionCounter;
            toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);

            if(FeatureFlags.enabled){
                toolbarHelper.addImageButton(ViewIds.feature_icon, ViewIds.feature_icon, activityRef.get());
            }
        }else{
            toolbarHelper.setTitleWithBack(LabelStrings.ideaLabel, (AppCompatActivity) activityRef.get(), projectId != null);

            if(FeatureFlags.enabled){
                toolbarHelper.addImageButton(ViewIds.feature_icon, ViewIds.feature_icon, activityRef.get());
            }
        }
        /*
        * Hide Actionbar View  for Tablet
        * */
        if(getParent() != null){
            getSupportActionBar().hide();
        }
    }
    /**
     * Registers this screen with the push service.
     */

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are registered only while the push service runs. onStop clears the presence
        // handler.
        if(PushService.running) {
            PushService appling = PushService.getInstance();

            if(appling != null){
                appling.imListener = activityRef.get();
                appling.setGotImListener((MessageCallback) activityRef.get());
            }
            ChatDataManager.presenceHandler = activityRef.get();
        }
    }

    /**
     * Removes the IM listener from the push service.
     */

    @Override
    protected void onPause() {
        PushService appling = PushService.getInstance();
        if(appling != null){
            appling.setGotImListener(null);
        }

        // Runs only when this screen is embedded in a parent and no other screen is opening. The
        // parent must be a ProjectDetailsView, and autoLoginPending is set to the opposite of its
        // resetModes result.
        if(!pendingFinish && this.getParent() != null){
            if(((ProjectDetailsView) this.getParent()).resetModes()){
                autoLoginPending =false;
            }else{
                autoLoginPending = true;
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushService appling = PushService.getInstance();
        if(appling != null){
            appling.removeImListener(activityRef.get());
        }
        // Clears the presence handler set in onStart so that presence updates no longer reach this
        // activity once it is stopped.
        ChatDataManager.presenceHandler = null;
    }

    /**
     * Sets up the toolbar title and badge.
     */

    @Override
    protected void onResume() {
        pendingFinish = false;
        super.onResume();
        if(PushService.running) {
            PushService appling = PushService.getInstance();
            if(appling != null){
                appling.setGotImListener((MessageCallback) activityRef.get());
            }
        }
        // A search intent hides search_hidden_view. A view intent and any other action leave the
        // layout unchanged.
        if(Intent.ACTION_VIEW.equals(getIntent().getAction()) ){

        }
        else if(Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            findViewById(R.id.search_hidden_view).setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        toolbarHelper.clearActions();
        // The toolbar is rebuilt on every resume. The badge from ConversationCache's counter is
        // shown only when no project is set.
        if(projectId == null){
            toolbarHelper.setTitleWithBack(LabelStrings.ideaLabel, (AppCompatActivity) activityRef.get(), projectId != null);

            int sessionCounter = ChatDataManager.sessionCounter;
            toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);

            if(FeatureFlags.enabled){
                toolbarHelper.addImageButton(ViewIds.feature_icon, ViewIds.feature_icon, activityRef.get());
            }
        }else{
            toolbarHelper.setTitleWithBack(LabelStrings.ideaLabel, (AppCompatActivity) activityRef.get(), projectId != null);

            if(FeatureFlags.enabled){
                toolbarHelper.addImageButton(ViewIds.feature_icon, ViewIds.feature_icon, activityRef.get());
            }
        }

        /*
         * Hide Actionbar View  for Tablet
         * */
        if(getParent() != null){
            getSupportActionBar().hide();
        }

    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        // Network results are posted to the handler, and responses served from cache are not
        // posted. request.requestCode is passed as arg2 and matched as the request code. A failure is
        // sent with arg1 4 and the body. A success is sent with arg1 3 and the headers, and only
        // for the listed codes.
        HashMap<String, Object> headers = request.response.headers;
        // Headers are read from the request before the base class processes the response.
        // Successful messages carry this map.
        Response2 response = super.handleServerResponse(request);
        int method = request.requestCode;
        if (!response.fromCache) {
            if (response.failed) {
                String data = response.body;
                Message msg = handler.obtainMessage(1, 4, method, data);
                handler.sendMessage(msg);
            } else {
                // Any other successful request code sends no message.
                switch (method) {
                    case 357:
                    case 363:
                    case 404:
                    case 405: {
                        Message msg = handler.obtainMessage(1, 3, method, headers);
                        handler.sendMessage(msg);
                        break;
                    }
                }
            }
        }
        return response;
    }

    @Override
    public final void handleMessage(Message msg) {
        // arg1 -133 is what onHalt sends. With no project it only refreshes the badge. With a
        // project it takes the fragment branch instead.
        if (msg.arg1 == -133 && projectId == null) {
            if (toolbarHelper != null) {
                int unreadCount = ChatDataManager.unreadFeedsCount;
                toolbarHelper.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
            }
        } else if (getSupportFragmentManager() != null && pagerAdapter != null){
            // Only the fragment on the current page is asked. If it is not visible, the message is
            // dropped.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null && fragment.isVisible()) {
                // Any page that is not the feed is treated as the list fragment, which matches the
                // two pages added in onCreate.
                if (fragment instanceof IdeaFeedFragment) {
                    ((IdeaFeedFragment) fragment).handleMessage(msg);
                } else {
                    ((IdeaListFragment) fragment).handleMessage(msg);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The filter button fades to half opacity on press and back on release or cancel. The
        // dialog opens only on release.
        if (v.getId() == R.id.select_filter_btn) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.startAnimation(UiUtils.createFadeAnimation(1.0f, 0.5f));
                    break;
                case MotionEvent.ACTION_UP:
                    v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1.0f));
                    if (v.getId() == R.id.select_filter_btn) {
                        Utility.showListDialog((Activity) activityRef.get(),filterNames).show();

                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1.0f));
                    break;
            }
        } else {
            super.onTouch(v, event);
        }
        // Every touch is reported as consumed, including those passed to the base class.
        return true;
    }

    /**
     * onClick for share screen and sort.*/
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Opens ShareScreen in its idea-for-a-campaign mode. The projectId is added only when one is set.
        if (id == R.id.share_btn) {
            Intent ideaIntent = new Intent(activityRef.get(), ShareScreen.class);
            ideaIntent.putExtra("FILTER_STRING", getString(R.string.mode_campaign));
            if(projectId != null && !projectId.isEmpty()){
                ideaIntent.putExtra("projectId", projectId);
            }
            setupPopup();
            startActivity(ideaIntent);

        } else if (id == R.id.sort_btn) {
            Log.e(TAG, "sort ideas");
        } else {
            super.onClick(view);
        }
    }

    /**
     * Sends the message straight to the base class handler and skips the fragment routing in
     * handleMessage.
     */
    public final void dispatchMessage(Message msg){
        super.handleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first forwarded to any parent activity, and this screen then handles it as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.getParent() != null){
                this.getParent().onKeyDown(keyCode, event);
            }
            if(drawer != null) {
                int status = drawer.getDrawerState();
                // in states 8 and 4 back only dismisses the back handler
                if (status == 8 || status == 4) {
                    drawer.closeMenu();
                    return true;
                } else {
                    final SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                    // Unless the landing page preference (default "D") equals "IDEA", ignoring
                    // case, the drawer is reset to the saved landing index and the tab is saved
                    // before closing. With "IDEA" the screen just finishes.
                    String domainLanding = preferences.getString("domain_landing_page", "D");
                    if (!domainLanding.equalsIgnoreCase("IDEA")) {
                        MenuDrawer.setSelectedIndex(preferences.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
                        activityRef.get();
                        Utility.onStartup();
                        saveFilterPreference();
                        setupPopup();
                    }
                    finish();
                    return true;
                }
            }

        }
        // Keys other than back, and back when no drawer exists, go to the base class.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * saveFilterPreference save preference in shared preference
     */
    private void saveFilterPreference() {
        // Skipped for project-scoped screens, so opening a project never overwrites the general
        // list's saved tab. apply() writes in the background.
        if (pagerAdapter != null && projectId == null) {
            SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("idea_filter", viewPager.getCurrentItem());
            editor.apply();
        }
    }

    @Override
    public final void onServerEvent(int event) {
        // Only event 60 is handled. It posts what 2, arg1 -130, arg2 3, and every other event is
        // ignored.
        if(event == 60) {
            {
                Message msg = handler.obtainMessage(2, -130, 3);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public final void onHalt() {
        // arg1 -133 is the value handleMessage checks before refreshing the badge.
        Message msg = handler.obtainMessage(2, -133, -133);
        handler.sendMessage(msg);
    }

    private static void checkTermsOfService(){


    }

    @Override
    public final void onParams(HashMap data) {
        StringBuilder sb = new StringBuilder("gotPush - begin -");
        sb.append(data);
        if (data != null && data.size() > 0) {
            if (data.containsKey("pushType")) {
                // pushType is unboxed as an int. Only types 1, 3 and 5 refresh the screen.
                int code = (int) data.get("pushType");
                if(code == 1 || code == 3 || code == 5) {
                    refreshForEvent(code);
                }
            }
        }
    }



    @Override
    protected final void refreshScreen() {
        // The current page is reloaded by calling its onResume directly, and then the base class
        // runs its own refresh.
        if (getSupportFragmentManager() != null && pagerAdapter != null){
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null) {
                if(fragment != null){
                    fragment.onResume();
                }
            }
        }
        super.refreshScreen();
    }

    /**
     * Sets the flags used when leaving this screen.
     */
    public final void setupPopup() {
        pendingFinish = true;
        // Both flags are set together. pendingFinish stops onPause from resetting the parent's
        // modes.
        autoLoginPending = true;

        // When the screen is embedded, the parent must be a ProjectDetailsView, and its
        // autoLoginPending flag is set too.
        if(this.getParent() != null){
            ((ProjectDetailsView)this.getParent()).autoLoginPending = true;
        }



    }

    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
        // Runs after the base completion, so the pendingFinish set by setupPopup is cleared once
        // the service is up.
        pendingFinish = false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int itemId = item.getItemId();
        // Home sets the leave flags first. Without a project the base class handles it; with a
        // project the screen finishes directly.
        if (itemId == android.R.id.home) {
            setupPopup();
            if(projectId == null) {
                return super.onOptionsItemSelected(item);
            }else{
                finish();
            }
        }

        // All items are reported as handled, including any that are not home.
        return true;
    }

    @Override
    public final void onRun() {

    }
}
