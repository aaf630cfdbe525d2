package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.ArrayIds;
import com.ms.engage.R;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.ToolbarManager;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.DrawerMenuState;
import unnamed.HttpRequest2;
import unnamed.Response2;

/**
 * The default landing screen: the feed tabs (all, my, watched and team feeds) in a pager inside
 * the side menu drawer, with the feed options menu (search, refresh, mark all read, filter).
 */
public class BaseFeedListActivity extends EngageBaseActivity implements UiHelper {

    /** The feed list the tabs load: 0 is what's new, other types the full lists. */
    public int feedType;
    public int pinnedPosition;
    public boolean searchRequested;
    public ViewPager pagerView;
    public View feedContainer;
    public PopupWindow popupMenu, popupWindow;
    /** Keeps the ids of the new feeds each tab has shown; reset before a forced reload. */
    public final BaseFeedListActivity feedHelper = this;
    private final HashMap<String, ArrayList<String>> tabFeeds = new HashMap<String, ArrayList<String>>();
    private FeedPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = this;
        setContentLayout(R.layout.base_feed_list_activity);
        feedContainer = findViewById(ViewIds2.list_container);
        pagerView = (ViewPager) findViewById(ViewIds2.view_pager);
        pagerAdapter = new FeedPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.addFragment(new FeedListFragment(), getString(R.string.feed_tab_all));
        pagerAdapter.addFragment(new FeedsFragment(), getString(R.string.feed_tab_my));
        pagerAdapter.addFragment(new WatchedFeedFragment(), getString(R.string.feed_tab_watched));
        pagerAdapter.addFragment(new FeedsTabFragment(), getString(R.string.feed_tab_team));
        pagerView.setAdapter(pagerAdapter);
        findViewById(ViewIds2.menuButton).setOnClickListener(this);
        findViewById(ViewIds2.action_button).setOnClickListener(this);
        // the side menu lists the modules of the tab layout, as on the other top-level screens
        DrawerMenuState.refresh();
        new ToolbarManager(this, (Toolbar) findViewById(ViewIds2.toolbar)).setMenuClickListener(this, DrawerMenuState.items);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.action_button) {
            showOptionsMenu(v);
            return;
        }
        super.onClick(v);
    }

    /**
     * The answer of a feed request goes to the tab that sent it (a tab the pager made in advance
     * too), after the refresh of its list is marked ended.
     */
    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        Response2 response = super.handleServerResponse(request);
        if (request.requestType == 61) {
            ChatDataManager.stopMyRefresh = true;
        } else if (request.requestType == 2) {
            ChatDataManager.stopAllRefresh = true;
        } else if (request.requestType == 306) {
            ChatDataManager.feedsLoaded = true;
        } else if (request.requestType == 307) {
            ChatDataManager.whatsNewLoaded = true;
        }
        Fragment fragment = tabOf(request.requestType);
        if (fragment instanceof FeedFragment) {
            ((FeedFragment) fragment).onCacheModified(request);
        }
        return response;
    }

    /** The tab whose list a feed request fills (as FeedManager.putFeed files it), else the tab shown. */
    private Fragment tabOf(int requestType) {
        int tab = requestType == 2 || requestType == 61 ? 0
                : requestType == 304 || requestType == 305 || requestType == 309 || requestType == 310 ? 1
                : requestType == 43 || requestType == 47 ? 2
                : requestType == 306 || requestType == 307 || requestType == 311 || requestType == 312 ? 3 : -1;
        return tab >= 0 && tab < pagerAdapter.getCount() ? pagerAdapter.getItem(tab) : getCurrentFragment();
    }

    /** what 1: a tab's request ended (arg2 4 answered, 3 failed): the tabs with a view show their feeds again. */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof FeedFragment && ((FeedFragment) fragment).rootView != null) {
                    ((FeedFragment) fragment).loadFeeds(feedType);
                    ((FeedFragment) fragment).updateFeedList(msg.arg2 == 3);
                    ((FeedFragment) fragment).refreshIfNeeded();
                }
            }
            return;
        }
        super.handleMessage(msg);
    }

    /** The feed options: search, search screen, refresh, update, mark all read, filter. */
    private void showOptionsMenu(View anchor) {
        final int[] options = {StringIds.menuSearch, StringIds.menuSearchScreen, StringIds.menuRefresh,
                StringIds.menuUpdateFeeds, StringIds.menuMarkAllRead, StringIds.menuFilter};
        ListView list = new ListView(this);
        list.setId(ViewIds2.popupMenuList);
        list.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1,
                new Integer[]{options[0], options[1], options[2], options[3], options[4], options[5]}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(options[position]);
                row.setTag(options[position]);
                return row;
            }
        });
        list.setOnItemClickListener(new FeedMenuItemClickListener(this));
        popupMenu = new PopupWindow(list, getResources().getDisplayMetrics().widthPixels / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupMenu.showAsDropDown(anchor);
    }

    /** The tab shown in the pager. */
    public Fragment getCurrentFragment() {
        if (pagerView == null || pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return null;
        }
        return pagerAdapter.getItem(pagerView.getCurrentItem());
    }

    /** Takes the feed type the screen was opened with, before a tab loads its feeds. */
    public void prepareFeedState() {
        feedType = getIntent().getIntExtra("feedType", feedType);
    }

    /** Keeps the new feed ids a tab has shown. */
    public void setTabFeeds(ArrayList<String> ids, String tab) {
        tabFeeds.put(tab, new ArrayList<String>(ids));
    }

    /** Forgets the kept feed ids, before a forced reload. */
    public void reset() {
        tabFeeds.clear();
    }

    /** Shows the feeds of the shown tab again. */
    public void refresh() {
        loadFeeds(false);
    }

    /** Loads the feeds of the shown tab again; force fetches them from the server. */
    public void loadFeeds(boolean force) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof FeedFragment) {
            if (force) {
                // a refresh asked for: the lists count as refreshing again until their answers come
                ChatDataManager.stopMyRefresh = false;
                ChatDataManager.stopAllRefresh = false;
                ((FeedFragment) fragment).refreshFeeds();
            } else {
                ((FeedFragment) fragment).reloadFeeds();
            }
        }
    }

    /** The search box, whose query opens the search screen (SearchFeedsList closes without one). */
    public void openSearchScreen() {
        onSearchRequested();
    }

    /** The watched-feeds filter: the pinned categories; the pick reloads the watched tab. */
    public void openFilterScreen() {
        ListView list = new ListView(this);
        String[] categories = getResources().getStringArray(ArrayIds.classify_to_bucket);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setTag(position);
                return row;
            }
        });
        list.setOnItemClickListener(new PinnedItemClickListener(this));
        popupWindow = new PopupWindow(list, getResources().getDisplayMetrics().widthPixels / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupDismissListener2(this));
        popupWindow.showAsDropDown(findViewById(ViewIds2.action_button));
    }

    /** Asks before marking every unread feed read. */
    public void sendMarkAllUnreadRead() {
        new AlertDialog.Builder(this)
                .setMessage(StringIds.menuMarkAllRead)
                .setPositiveButton(android.R.string.ok, new FeedConfirmDialogClickListener(this))
                .setNegativeButton(android.R.string.cancel, new FeedDismissDialogClickListener(this))
                .show();
    }
}
