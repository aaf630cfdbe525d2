package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ChatDataManager;
import unnamed.FeedManager;

/** The landing screen's feed tabs list the feeds the server holds. */
@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest {

    /** Posts as Bob through the stand-in, as his own device would; the stand-in's answer. */
    static String postAsBob(String text) throws Exception {
        return call("bob@acme.test", "bob-pass", "POST", "feeds.json", "{\"feed\":{\"body\":\"" + text + "\"}}");
    }

    static String call(String user, String password, String method, String path, String body) throws Exception {
        StandInServer server = SignedIn.server();
        String sid = server.session(user, password);
        return server.call(method, path, sid, body);
    }

    /** Alice signed in, with the push service running as after the app's start. */
    static void signInAlice() throws Exception {
        FeedManager.clearCaches();
        ChatDataManager.stopMyRefresh = false;
        ChatDataManager.stopAllRefresh = false;
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
    }

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void allFeedsTabShowsServerFeeds() throws Exception {
        String text = "Lunch at noon " + System.nanoTime();
        postAsBob(text);
        signInAlice();
        BaseFeedListActivity screen = landing();
        View root = screen.getWindow().getDecorView();
        SignedIn.waitFor(() -> shows(root, text));
        assertTrue(shows(root, text));
    }

    /** The landing screen (the feed tabs) as the app opens it after sign-in. */
    static BaseFeedListActivity landing() {
        return Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
    }

    /** Taps the next tab's title on the tab strip, as a user switches tabs. */
    static void tapNextTab(BaseFeedListActivity screen, String title) {
        ViewGroup strip = (ViewGroup) screen.pagerView.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++)
            if (strip.getChildAt(i) instanceof TextView && ((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
                SignedIn.tap(strip.getChildAt(i));
                // the pager scrolls to the tab frame by frame, as the screen draws
                for (int frame = 0; frame < 40; frame++) {
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                    screen.pagerView.computeScroll();
                }
                return;
            }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) b.append(strip.getChildAt(i)).append(strip.getChildAt(i) instanceof TextView ? ((TextView) strip.getChildAt(i)).getText() : "").append("; ");
        throw new AssertionError("no tab " + title + " at " + screen.pagerView.getCurrentItem() + ": " + b);
    }

    /** The watched tab, made in advance while the my-feeds tab shows, lists its answer once tapped. */
    @Test
    public void watchedTabShowsOnlyWatchedFeeds() throws Exception {
        String watched = "Roadmap draft " + System.nanoTime(), other = "Parking notice " + System.nanoTime();
        Matcher id = Pattern.compile("\"HI\":\"(\\d+)\"").matcher(postAsBob(watched));
        assertTrue(id.find());
        postAsBob(other);
        call("alice@acme.test", "alice-pass", "POST", "feeds/" + id.group(1) + "/watch.json", "{}");
        signInAlice();
        BaseFeedListActivity screen = landing();
        tapNextTab(screen, screen.getString(com.ms.engage.R.string.feed_tab_my));
        SignedIn.waitFor(() -> FeedManager.pinnedFeeds.toString().contains(watched));
        tapNextTab(screen, screen.getString(com.ms.engage.R.string.feed_tab_watched));
        FeedFragment tab = (FeedFragment) screen.getCurrentFragment();
        assertTrue(tab instanceof WatchedFeedFragment);
        // the tab's list, which its adapter shows (other tests may have watched feeds above it)
        SignedIn.waitFor(() -> shows(tab.recyclerView, watched));
        assertTrue(shows(tab.recyclerView, watched));
        assertFalse(tab.feeds.toString().contains(other));

        // one watched as Important: the options' Filter, Important, lists it alone
        String important = "Budget review " + System.nanoTime();
        Matcher marked = Pattern.compile("\"HI\":\"(\\d+)\"").matcher(postAsBob(important));
        assertTrue(marked.find());
        call("alice@acme.test", "alice-pass", "POST", "feeds/" + marked.group(1) + "/watch.json", "{\"ms_request\":{\"feed\":{\"pin\":\"Important\"}}}");
        SignedIn.tap(screen.findViewById(com.ms.engage.ViewIds2.action_button));
        pick(screen, screen.getString(com.ms.engage.StringIds.menuFilter));
        pick(screen, "Important");
        SignedIn.waitFor(() -> shows(tab.recyclerView, important));
        assertTrue(shows(tab.recyclerView, important));
        assertFalse(shows(tab.recyclerView, watched));

        // a category under which nothing is watched says so, and lists none of the rows before
        SignedIn.tap(screen.findViewById(com.ms.engage.ViewIds2.action_button));
        pick(screen, screen.getString(com.ms.engage.StringIds.menuFilter));
        pick(screen, "Featured");
        SignedIn.waitFor(() -> tab.rootView.findViewById(com.ms.engage.ViewIds2.emptyText).isShown());
        assertTrue(shows(tab.rootView.findViewById(com.ms.engage.ViewIds2.emptyText), "No posts yet"));
        assertFalse(shows(tab.recyclerView, important));
    }

    /** Taps the row showing a text in the latest popup list. */
    static void pick(android.app.Activity screen, String text) {
        android.widget.ListView list = (android.widget.ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        throw new AssertionError("no row " + text);
    }

    /** My Feeds lists what names Alice (P), Team Feeds what is posted in her team (S). */
    @Test
    public void myAndTeamTabsListTheirFeeds() throws Exception {
        String mine = "For Alice " + System.nanoTime(), team = "Team lunch " + System.nanoTime();
        Matcher teamId = Pattern.compile("\"OI\":\"?(\\d+)").matcher(
                call("alice@acme.test", "alice-pass", "POST", "groups.json", "{\"group\":{\"name\":\"Crew " + System.nanoTime() + "\"}}"));
        assertTrue(teamId.find());
        call("bob@acme.test", "bob-pass", "POST", "feeds.json", "{\"feed\":{\"body\":\"" + mine + "\",\"users\":[\"101\"]}}");
        call("bob@acme.test", "bob-pass", "POST", "feeds.json", "{\"feed\":{\"body\":\"" + team + "\",\"group_id\":\"" + teamId.group(1) + "\"}}");
        signInAlice();
        BaseFeedListActivity screen = landing();
        tapNextTab(screen, screen.getString(com.ms.engage.R.string.feed_tab_my));
        FeedFragment my = (FeedFragment) screen.getCurrentFragment();
        SignedIn.waitFor(() -> shows(my.recyclerView, mine));
        assertTrue(shows(my.recyclerView, mine));
        assertFalse(my.feeds.toString().contains(team));

        tapNextTab(screen, screen.getString(com.ms.engage.R.string.feed_tab_watched));
        tapNextTab(screen, screen.getString(com.ms.engage.R.string.feed_tab_team));
        FeedFragment teamTab = (FeedFragment) screen.getCurrentFragment();
        assertTrue(teamTab instanceof FeedsTabFragment);
        SignedIn.waitFor(() -> shows(teamTab.recyclerView, team));
        assertTrue(shows(teamTab.recyclerView, team));
        assertFalse(teamTab.feeds.toString().contains(mine));
    }

    /** With nothing watched, the Watched tab ends its spinner and says so. */
    @Test
    public void emptyWatchedTabSaysSo() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("hal@globex.test", "hal-pass");
        FeedManager.clearCaches(); // after the sign-in has ended the earlier tests' requests
        FeedManager.pinnedFeeds.clear(); // nor the watched feeds of an earlier test's user, as in a new process
        BaseFeedListActivity screen = landing();
        tapNextTab(screen, screen.getString(com.ms.engage.R.string.feed_tab_my));
        tapNextTab(screen, screen.getString(com.ms.engage.R.string.feed_tab_watched));
        View page = ((FeedFragment) screen.getCurrentFragment()).rootView;
        SignedIn.waitFor(() -> page.findViewById(com.ms.engage.ViewIds2.emptyText).isShown());
        assertTrue(shows(page, "No posts yet") && page.findViewById(com.ms.engage.ViewIds2.emptyText).isShown());
        assertFalse(page.findViewById(com.ms.engage.ViewIds2.loadingLayout).isShown());
    }

    /** A post made after the list loaded shows once the feed options' Refresh is tapped. */
    @Test
    public void refreshShowsAPostMadeMeanwhile() throws Exception {
        signInAlice();
        BaseFeedListActivity screen = landing();
        FeedFragment all = (FeedFragment) screen.getCurrentFragment();
        SignedIn.waitFor(() -> ChatDataManager.stopMyRefresh && !all.feeds.isEmpty());
        String later = "Fire drill at three " + System.nanoTime();
        postAsBob(later);
        SignedIn.tap(screen.findViewById(com.ms.engage.ViewIds2.action_button));
        android.widget.ListView menu = (android.widget.ListView) screen.popupMenu.getContentView();
        int refresh = 2; // search, search screen, refresh, ...
        menu.performItemClick(menu.getAdapter().getView(refresh, null, menu), refresh, refresh);
        SignedIn.waitFor(() -> shows(all.recyclerView, later));
        assertTrue(shows(all.recyclerView, later));
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        String oldest = "Archive note " + System.nanoTime();
        postAsBob(oldest);
        java.util.List<String> fillers = new java.util.ArrayList<>();
        for (int i = 0; i < 20; i++)
            fillers.add(new org.json.JSONObject(postAsBob("Filler " + i + " " + System.nanoTime())).getJSONObject("data").getJSONObject("feed").getString("HI"));
        signInAlice();
        BaseFeedListActivity screen = landing();
        FeedFragment all = (FeedFragment) screen.getCurrentFragment();
        SignedIn.waitFor(() -> all.feeds != null && all.feeds.size() >= 20);
        String newest = all.feeds.get(0).toString();
        assertFalse(all.feeds.toString().contains(oldest));
        all.onLoadMore();
        SignedIn.waitFor(() -> all.feeds.toString().contains(oldest));
        assertTrue(all.feeds.toString().contains(oldest));
        assertEquals(newest, all.feeds.get(0).toString());
        // Bob deletes the fillers, so that the lists of the tests after this one start as before
        for (String id : fillers) call("bob@acme.test", "bob-pass", "DELETE", "feeds/" + id + ".json", null);
    }
}
