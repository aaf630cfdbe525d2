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

/** J6: the landing screen's feed tabs list the feeds the server holds. */
@RunWith(RobolectricTestRunner.class)
public class J6Test {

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

    static boolean shows(View v, String text) {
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
        BaseFeedListActivity screen = Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        SignedIn.waitFor(() -> shows(root, text));
        assertTrue(shows(root, text));
    }

    @Test
    public void watchedTabShowsOnlyWatchedFeeds() throws Exception {
        String watched = "Roadmap draft " + System.nanoTime(), other = "Parking notice " + System.nanoTime();
        Matcher id = Pattern.compile("\"HI\":\"(\\d+)\"").matcher(postAsBob(watched));
        assertTrue(id.find());
        postAsBob(other);
        call("alice@acme.test", "alice-pass", "POST", "feeds/" + id.group(1) + "/watch.json", "{}");
        signInAlice();
        BaseFeedListActivity screen = Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
        screen.pagerView.setCurrentItem(2);
        FeedFragment tab = (FeedFragment) screen.getCurrentFragment();
        assertTrue(tab instanceof WatchedFeedFragment);
        // the tab's list, which its adapter shows (other tests may have watched feeds above it)
        SignedIn.waitFor(() -> tab.feeds != null && tab.feeds.toString().contains(watched));
        assertTrue(tab.feeds.toString().contains(watched));
        assertFalse(tab.feeds.toString().contains(other));
        assertTrue(tab.recyclerView.getAdapter().getItemCount() >= tab.feeds.size());
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        String oldest = "Archive note " + System.nanoTime();
        postAsBob(oldest);
        for (int i = 0; i < 20; i++) postAsBob("Filler " + i + " " + System.nanoTime());
        signInAlice();
        BaseFeedListActivity screen = Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
        FeedFragment all = (FeedFragment) screen.getCurrentFragment();
        SignedIn.waitFor(() -> all.feeds != null && all.feeds.size() >= 20);
        String newest = all.feeds.get(0).toString();
        assertFalse(all.feeds.toString().contains(oldest));
        all.onLoadMore();
        SignedIn.waitFor(() -> all.feeds.toString().contains(oldest));
        assertTrue(all.feeds.toString().contains(oldest));
        assertEquals(newest, all.feeds.get(0).toString());
    }
}
