package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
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
 * J5, landing and navigation: after sign-in the landing page (the feed tabs) opens inside the side
 * menu drawer; its menu button opens the drawer and the tabs switch the feed list shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    @Test
    public void landingPageOpensDrawerAndSwitchesTabs() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent landing = Utility.getLandingPageIntent(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(BaseFeedListActivity.class.getName(), landing.getComponent().getClassName());
        SignedIn.waitFor(() -> !unnamed.ScreenLayout.getAllItems().isEmpty()); // the configuration answered
        BaseFeedListActivity home = Robolectric.buildActivity(BaseFeedListActivity.class, landing).setup().get();

        assertEquals(MenuDrawer.STATE_CLOSED, home.menuDrawer.getDrawerState());
        home.findViewById(ViewIds2.menuButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MenuDrawer.STATE_OPEN, home.menuDrawer.getDrawerState());
        android.widget.ListView menu = home.menuDrawer.getMenuView().findViewById(ViewIds2.drawer_list);
        assertTrue("the drawer lists the modules", menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MenuDrawer.STATE_CLOSED, home.menuDrawer.getDrawerState());

        assertEquals(4, home.pagerView.getAdapter().getCount());
        assertTrue(home.getCurrentFragment() instanceof FeedListFragment);
        home.pagerView.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getCurrentFragment() instanceof WatchedFeedFragment);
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
