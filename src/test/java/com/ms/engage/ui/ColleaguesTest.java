package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import unnamed.ColleagueCache;

/** Colleagues: the directory's people, followed and followers lists and search, a colleague's profile, following and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class ColleaguesTest {

    /** A GET of the stand-in's API in the signed-in user's session (what the server now holds). */
    static String api(String path) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + SignedIn.server().port
                    + (path.startsWith("/") ? path : "/api/" + path)).openConnection();
            c.setRequestProperty("Cookie", "_felix_session_id=" + Engage.sessionId);
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean follows(String user) {
        return api("users/following.json").contains("\"" + user + "\"");
    }

    /** The row of the list that shows a text (laid out on the screen), or null. */
    public static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The colleagues the list shows (its adapter may add a footer row after them). */
    private static int items(RecyclerView list) {
        return ((ColleaguesAdapter) list.getAdapter()).getItems().size();
    }

    /**
     * From the landing screen's People, part of a name finds the colleague; the row opens the profile with the
     * name the server sent and its details; Follow and Following follow and unfollow on the server.
     */
    @Test
    public void findsColleagueByPartOfNameAndFollowsThem() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit()
                .putInt("colleague_filter", ColleaguesListView.FILTER_DEFAULT).commit();
        ColleaguesListView people = (ColleaguesListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "People");
        RecyclerView list = people.findViewById(R.id.colleague_recycler_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && items(list) >= 2);

        ((EditText) people.findViewById(ViewIds2.search_edit_text)).setText("bak");
        SignedIn.waitFor(() -> items(list) == 1 && rowShowing(list, "Bob Baker") != null);
        assertEquals(1, items(list));
        SignedIn.tap(rowShowing(list, "Bob Baker"));
        ColleagueProfileView profile = (ColleagueProfileView) SignedIn.next(people);
        assertEquals("102", profile.getIntent().getStringExtra("felixId"));
        View screen = profile.getWindow().getDecorView();
        SignedIn.waitFor(() -> shows(screen, "Designer"));
        assertEquals("Bob Baker", profile.headerText.getText().toString());
        assertTrue(shows(screen, "Designer"));

        TextView follow = profile.findViewById(R.id.manageFollowers);
        assertEquals(profile.getString(R.string.follow), follow.getText().toString());
        SignedIn.tap(follow);
        SignedIn.waitFor(() -> follows("bob@acme.test"));
        assertTrue(follows("bob@acme.test"));
        assertEquals(profile.getString(R.string.following), follow.getText().toString());
        SignedIn.tap(follow);
        SignedIn.waitFor(() -> !follows("bob@acme.test"));
        assertFalse(follows("bob@acme.test"));
        assertEquals(profile.getString(R.string.follow), follow.getText().toString());

        // back on People, a swipe from the left edge opens the side menu, which lists the modules: Files opens from it
        View content = people.getWindow().getDecorView();
        int y = content.getHeight() / 2;
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int x = 40; x <= content.getWidth() * 3 / 4; x += 40)
            content.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, content.getWidth() * 3 / 4, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(com.ms.engage.widget.menudrawer.MenuDrawer.STATE_OPEN, people.menuDrawer.getDrawerState());
        android.widget.ListView menu = people.menuDrawer.getMenuView().findViewById(ViewIds2.drawer_list);
        int files = 0;
        while (files < menu.getCount() && !"Files".equals(((unnamed.ContextMenuItem) menu.getItemAtPosition(files)).label)) files++;
        assertTrue("the side menu lists Files", files < menu.getCount());
        menu.setSelection(files);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SignedIn.tap(menu.getChildAt(files - menu.getFirstVisiblePosition()));
        menu.performItemClick(menu.getChildAt(files - menu.getFirstVisiblePosition()), files, menu.getItemIdAtPosition(files));
        assertEquals(DocsListActivity.class, SignedIn.next(people).getClass());
        // and its toolbar's left button opens the side menu: Teams and projects opens from it
        assertEquals(ProjectsListView.class, LandingTest.openFromLeftButton(people, ViewIds2.toolbar, "Teams and projects").getClass());

        // back on People, the Back key closes it
        assertTrue(people.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        assertTrue(people.isFinishing());
    }

    /**
     * The filters, picked from the title's list: Following lists the colleagues the server says the
     * user follows, Followers those following the user; one's own row opens one's own profile.
     */
    @Test
    public void listsFollowedAndFollowersAndOpensOwnProfile() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("dana@acme.test", "dana-pass");
        api("/follow?follower_id=101");
        SignedIn.as("alice@acme.test", "alice-pass");
        api("/follow?follower_id=102");
        api("/follow?follower_id=103");
        // as on a new start, signed out: no colleagues held
        unnamed.ChatDataManager.colleaguesCached = false;
        ColleagueCache.clearAll();
        com.ms.engage.utils.Utility.forceRelogin(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit()
                .putInt("colleague_filter", ColleaguesListView.FILTER_DEFAULT).commit();
        ColleaguesListView people = (ColleaguesListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "People");
        RecyclerView list = people.findViewById(R.id.colleague_recycler_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && items(list) >= 2);

        // Following: Alice follows Bob and Dana, each under the section of their initial
        pickFilter(people, "Following");
        SignedIn.waitFor(() -> items(list) == 2 && rowShowing(list, "Dana Diaz") != null);
        assertEquals(2, items(list));
        assertTrue(rowShowing(list, "Bob Baker") != null);
        // a frame draws the list with its section index, the "Load more People" row under the two
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888)));
        // Followers: Dana follows Alice
        pickFilter(people, "Followers");
        SignedIn.waitFor(() -> items(list) == 1 && rowShowing(list, "Dana Diaz") != null);
        assertEquals(1, items(list));
        assertTrue(rowShowing(list, "Dana Diaz") != null);

        pickFilter(people, "All people");
        SignedIn.waitFor(() -> rowShowing(list, "Alice Archer") != null);
        SignedIn.tap(rowShowing(list, "Alice Archer"));
        Intent open = shadowOf(people).getNextStartedActivity();
        assertEquals(SelfProfileView.class.getName(), open.getComponent().getClassName());
        api("/unfollow?follower_id=102");
        api("/unfollow?follower_id=103");
        SignedIn.as("dana@acme.test", "dana-pass");
        api("/unfollow?follower_id=101");
    }

    /** The title's list of filters, opened by a tap on the title; the row showing a label is tapped. */
    static void pickFilter(ColleaguesListView people, String label) {
        SignedIn.tap(people.findViewById(ViewIds2.title));
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ViewIds2.popupRecycler);
        choices.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 320, choices.getMeasuredHeight());
        View row = rowShowing(choices, label);
        assertTrue(label, row != null);
        SignedIn.tap(row);
    }

    /** A post's author photo opens the author's profile: a colleague's, or one's own. */
    @Test
    public void opensAuthorProfileFromPostPhoto() throws Exception {
        String text = "Photo walk " + System.nanoTime(), own = "My photo walk " + System.nanoTime();
        FeedTabsTest.postAsBob(text);
        FeedTabsTest.call("alice@acme.test", "alice-pass", "POST", "feeds.json", "{\"feed\":{\"body\":\"" + own + "\"}}");
        FeedTabsTest.signInAlice();
        BaseFeedListActivity feeds = Robolectric.buildActivity(BaseFeedListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFeedListActivity.class)).setup().get();
        View root = feeds.getWindow().getDecorView();
        SignedIn.waitFor(() -> postRow(root, text) != null);
        SignedIn.tap(postRow(root, text).findViewById(com.ms.engage.ViewIds.profileImage));
        Intent open = shadowOf(feeds).getNextStartedActivity();
        assertEquals(ColleagueProfileView.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("felixId"));
        // his profile's Posts tab lists his posts
        ColleagueProfileView profile = Robolectric.buildActivity(ColleagueProfileView.class, open).setup().get();
        android.support.design.widget.TabLayout tabs = profile.findViewById(com.ms.engage.R.id.sliding_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (profile.getString(com.ms.engage.R.string.tab_posts).contentEquals(tabs.getTabAt(i).getText())) SignedIn.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
        SignedIn.waitFor(() -> postRow(profile.getWindow().getDecorView(), text) != null);
        assertTrue(postRow(profile.getWindow().getDecorView(), text) != null);
        // the user's own photo opens the user's own profile
        SignedIn.waitFor(() -> postRow(root, own) != null);
        SignedIn.tap(postRow(root, own).findViewById(com.ms.engage.ViewIds.profileImage));
        assertEquals(SelfProfileView.class.getName(), shadowOf(feeds).getNextStartedActivity().getComponent().getClassName());
    }

    /** The feed row (a child of the feed list) that shows a text. */
    private static View postRow(View v, String text) {
        if (v instanceof RecyclerView) {
            View row = rowShowing((RecyclerView) v, text);
            if (row != null) return row;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = postRow(((ViewGroup) v).getChildAt(i), text);
                if (row != null) return row;
            }
        return null;
    }

    /** Back on a colleague's profile after another's was opened over it, its Share contact shares the one shown. */
    @Test
    public void sharesTheShownProfileAfterAnotherWasOpened() throws Exception {
        FeedTabsTest.signInAlice();
        org.robolectric.android.controller.ActivityController<ColleagueProfileView> bob = Robolectric.buildActivity(ColleagueProfileView.class,
                new Intent(RuntimeEnvironment.getApplication(), ColleagueProfileView.class).putExtra("felixId", "102")).setup();
        ColleagueProfileView profile = bob.get();
        SignedIn.waitFor(() -> "Bob Baker".equals(profile.headerText.getText().toString()));
        bob.pause().stop();
        // Dana's profile opens over it, and Back closes it
        org.robolectric.android.controller.ActivityController<ColleagueProfileView> dana = Robolectric.buildActivity(ColleagueProfileView.class,
                new Intent(RuntimeEnvironment.getApplication(), ColleagueProfileView.class).putExtra("felixId", "101")).setup();
        SignedIn.waitFor(() -> "Dana Diaz".equals(dana.get().headerText.getText().toString()));
        dana.pause().stop().destroy();
        bob.restart().start().resume();
        SignedIn.tap(profile.findViewById(ViewIds2.actionIcon));
        android.widget.ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds2.options_list);
        int share = 0;
        while (!Integer.valueOf(R.string.share_contact).equals(options.getAdapter().getItem(share))) share++;
        options.performItemClick(options.getAdapter().getView(share, null, options), share, 0);
        assertEquals("102", shadowOf(profile).getNextStartedActivity().getStringExtra("felixId"));
    }
}
