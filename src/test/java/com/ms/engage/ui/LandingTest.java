package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Landing and navigation: the landing page with the side menu drawer, its tabs and modules,
 * and the dashboard landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * From the launcher, signed in by taps, the landing page (the feed tabs) opens inside the side
     * menu drawer: its menu button opens the drawer, back closes it, the tabs switch the feed list
     * shown, and each module of the company opens from the drawer.
     */
    @Test
    public void landingPageOpensEveryModuleFromTheDrawer() throws Exception {
        BaseFeedListActivity home = (BaseFeedListActivity) SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");

        assertEquals(MenuDrawer.STATE_CLOSED, home.menuDrawer.getDrawerState());
        SignedIn.tap(home.findViewById(ViewIds2.menuButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MenuDrawer.STATE_OPEN, home.menuDrawer.getDrawerState());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MenuDrawer.STATE_CLOSED, home.menuDrawer.getDrawerState());

        assertEquals(4, home.pagerView.getAdapter().getCount());
        assertTrue(home.getCurrentFragment() instanceof FeedListFragment);
        home.pagerView.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getCurrentFragment() instanceof WatchedFeedFragment);

        Object[][] modules = {{"My profile", SelfProfileView.class}, {"Feeds", BaseFeedListActivity.class},
                {"Chat", MAChatListView.class}, {"Company info", CompanyInfoActivity.class}, {"Dashboard", DashboardWebView.class},
                {"Teams and projects", ProjectsListView.class}, {"People", ColleaguesListView.class}, {"Tasks", AdvanceTaskView.class}, {"To-dos", ToDoListActivity.class},
                {"Files", DocsListActivity.class}, {"Notifications", NotificationListView.class}, {"Ideas", IdeaListView.class},
                {"Settings", Preferences.class}};
        for (Object[] module : modules) {
            android.app.Activity screen = SignedIn.openModule(home, (String) module[0]);
            assertEquals((String) module[0], module[1], screen.getClass());
            assertFalse(module[0] + " stays open", screen.isFinishing());
        }
        // the dashboard's side menu, opened by its toolbar's left button, lists the modules too
        DashboardWebView dashboard = (DashboardWebView) SignedIn.openModule(home, "Dashboard");
        assertEquals(ColleaguesListView.class, openFromLeftButton(dashboard, ViewIds2.ID_TOOLBAR, "People").getClass());

        // the chat list's own menu button opens the same side menu, whose entries open their modules
        MAChatListView chat = (MAChatListView) SignedIn.openModule(home, "Chat");
        // (once the chat list has laid out its screen and filled its side menu)
        SignedIn.waitFor(() -> chat.menuDrawer != null && ((android.widget.ListView) chat.menuDrawer.getMenuView().findViewById(ViewIds2.drawer_list)).getCount() > 0);
        android.view.ViewGroup toolbar = chat.findViewById(ViewIds2.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton && ((android.widget.ImageButton) toolbar.getChildAt(i)).getDrawable() == ((android.support.v7.widget.Toolbar) toolbar).getNavigationIcon()) SignedIn.tap(toolbar.getChildAt(i));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MenuDrawer.STATE_OPEN, chat.menuDrawer.getDrawerState());
        android.widget.ListView menu = chat.menuDrawer.getMenuView().findViewById(ViewIds2.drawer_list);
        int people = 0;
        while (!"People".equals(((unnamed.ContextMenuItem) menu.getItemAtPosition(people)).label)) people++;
        menu.setSelection(people);
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.tap(menu.getChildAt(people - menu.getFirstVisiblePosition()));
        menu.performItemClick(menu.getChildAt(people - menu.getFirstVisiblePosition()), people, menu.getItemIdAtPosition(people));
        assertEquals(ColleaguesListView.class, SignedIn.next(chat).getClass());
    }

    /** Taps the toolbar's left button (its navigation icon), which opens the side menu, then the menu's entry with this label; returns the screen it opens. */
    static android.app.Activity openFromLeftButton(android.app.Activity screen, int toolbarId, String label) throws ClassNotFoundException {
        android.support.v7.widget.Toolbar toolbar = screen.findViewById(toolbarId);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton && ((android.widget.ImageButton) toolbar.getChildAt(i)).getDrawable() == toolbar.getNavigationIcon()) SignedIn.tap(toolbar.getChildAt(i));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MenuDrawer.STATE_OPEN, ((BaseActivity) screen).menuDrawer.getDrawerState());
        android.widget.ListView menu = ((BaseActivity) screen).menuDrawer.getMenuView().findViewById(ViewIds2.drawer_list);
        int entry = 0;
        while (entry < menu.getCount() && !label.equals(((unnamed.ContextMenuItem) menu.getItemAtPosition(entry)).label)) entry++;
        assertTrue("the side menu lists " + label, entry < menu.getCount());
        menu.setSelection(entry);
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.tap(menu.getChildAt(entry - menu.getFirstVisiblePosition()));
        menu.performItemClick(menu.getChildAt(entry - menu.getFirstVisiblePosition()), entry, menu.getItemIdAtPosition(entry));
        return SignedIn.next(screen);
    }

    /**
     * A later start (Home, then the process ended) opened from the launcher keeps the session and lands on the
     * feeds, whose side menu lists the company's modules, as after the sign-in: Chat and Settings open. So does a
     * later start with no push service running, which the launcher starts.
     */
    @Test
    public void laterStartListsTheModulesInTheDrawer() throws Exception {
        SignedIn.launch("bob@acme.test", "bob-pass", "Bob Baker");
        for (boolean serviceRestarted : new boolean[] {true, false}) {
            android.app.Activity launcher = SignedIn.relaunch(serviceRestarted).get();
            synchronized (unnamed.ChatDataManager.lock) { } // the stored state is restored, the session kept
            assertFalse("signed out: the launcher restarts itself", launcher.isFinishing());
            BaseFeedListActivity home = (BaseFeedListActivity) SignedIn.next(launcher);
            assertEquals(MAChatListView.class, SignedIn.openModule(home, "Chat").getClass());
            assertEquals(Preferences.class, SignedIn.openModule(home, "Settings").getClass());
        }
    }

    /** A domain whose landing page is the dashboard opens it in the dashboard web view, at the company's address. */
    @Test
    public void dashboardLandingLoadsTheCompanyDashboard() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, 0).edit().putString("domain_landing_page", "O").commit();
        Intent landing = Utility.getLandingPageIntent(app);
        DashboardWebView dashboard = Robolectric.buildActivity(DashboardWebView.class, landing).setup().get();
        android.webkit.WebView web = dashboard.findViewById(ViewIds2.ID_WEB_VIEW);
        SignedIn.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://127.0.0.1:" + SignedIn.server().port + "/mobile/pages/dashboard"));
    }
}
