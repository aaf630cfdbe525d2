package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import unnamed.ChatDataManager;

/**
 * The notification settings are saved to the server and the screen closes; a colleague's
 * comment on the user's post is listed in the user's notifications, and opens the post.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsPreferencesTest {

    @Test
    public void savesSettingsToServer() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        NotificationsPreferences screen = Robolectric.buildActivity(NotificationsPreferences.class).setup().get();
        SignedIn.waitFor(() -> screen.getFragmentManager().findFragmentByTag(NotificationPreferenceFragment.TAG) != null);
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager()
                .findFragmentByTag(NotificationPreferenceFragment.TAG);
        ((CheckBoxPreference) fragment.findPreference("one_o_one_update_preference")).setChecked(true);
        screen.findViewById(ViewIds2.actionButton).performClick();
        SignedIn.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());

        URLConnection c = new URL(PrefKeys.API_BASE_URL + "v2/users/notifications/get_settings.json").openConnection();
        c.setRequestProperty("Cookie", Utility.getSessionCookie());
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        String settings = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(settings, settings.contains("\"one_o_one_val_pref\":true"));
        // opened again, the screen shows the saved setting
        NotificationsPreferences again = Robolectric.buildActivity(NotificationsPreferences.class).setup().get();
        SignedIn.waitFor(() -> again.getFragmentManager().findFragmentByTag(NotificationPreferenceFragment.TAG) != null);
        assertTrue(((CheckBoxPreference) ((PreferenceFragment) again.getFragmentManager()
                .findFragmentByTag(NotificationPreferenceFragment.TAG)).findPreference("one_o_one_update_preference")).isChecked());
    }

    /** Backing out of the notification options screen opened from the settings leaves the settings open. */
    @Test
    public void backOutOfNotificationOptionsKeepsTheSettingsOpen() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        NotificationsPreferences screen = Robolectric.buildActivity(NotificationsPreferences.class).setup().get();
        SignedIn.waitFor(() -> screen.getFragmentManager().findFragmentByTag(NotificationPreferenceFragment.TAG) != null);
        SignInTest.tapPreference((PreferenceFragment) screen.getFragmentManager()
                .findFragmentByTag(NotificationPreferenceFragment.TAG), "non_team_notif_pref");
        android.app.Activity options = SignedIn.next(screen);
        assertTrue(options instanceof NotificationSetting);
        options.onBackPressed();
        assertTrue(options.isFinishing());
        shadowOf(screen).receiveResult(options.getIntent(), shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void colleaguesCommentOnMyPostIsListed() throws Exception {
        // Alice's post, which her landing screen lists
        String text = "Release notes " + System.nanoTime();
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"HI\":\"(\\d+)\"").matcher(
                FeedTabsTest.call("alice@acme.test", "alice-pass", "POST", "feeds.json", "{\"feed\":{\"body\":\"" + text + "\"}}"));
        assertTrue(id.find());
        // a push connection left by an earlier sign-in in this JVM is closed, as signing out does
        if (com.ms.engage.communication.PushListener.getInstance() != null) com.ms.engage.communication.PushListener.getInstance().closeConnection2(true);
        unnamed.Cache.isTCPConnected = false;
        android.app.Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        android.view.View feeds = home.getWindow().getDecorView();
        SignedIn.waitFor(() -> unnamed.Cache.isTCPConnected && FeedTabsTest.shows(feeds, text));
        // Bob, signed in on his device, comments on it
        post("feeds/" + id.group(1) + "/comments.json", bob(), "{\"comment\":{\"body\":\"Well done\"}}");
        SignedIn.waitFor(() -> ChatDataManager.sessionCounter != 0); // its push counts the unread notification
        ChatDataManager.channelsCache.clear();
        // from the landing screen, the notifications are opened in the side menu
        NotificationListView screen = (NotificationListView) SignedIn.openModule(home, "Notifications");
        RecyclerView list = screen.findViewById(ViewIds2.notification_recycler_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("102", ChatDataManager.channelsCache.get(0).nickname);
        NotificationViewHolder row = (NotificationViewHolder) list.getChildViewHolder(CompanyNewsScreenTest.row(list, 0));
        assertEquals(android.view.View.VISIBLE, row.unreadView.getVisibility());
        String title = row.titleView.getText().toString();
        assertTrue(title, title.endsWith("commented on your post"));
        // tapped, the notification opens the post it is about
        SignedIn.tap(row.itemView);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedDetailsView.class.getName(), details.getComponent().getClassName());
        assertEquals(id.group(1), details.getStringExtra("feedId"));

        // with a notification unread (as the comment's push counts them), the toolbar's
        // more-options icon opens the list's options
        SignedIn.waitFor(() -> screen.toolbarHelper.findActionIcon(com.ms.engage.ViewIds.ic_more_options) != null);
        SignedIn.tap(screen.toolbarHelper.findActionIcon(com.ms.engage.ViewIds.ic_more_options));
        assertTrue(screen.popupWindow5.isShowing());
        assertTrue(FeedTabsTest.shows(screen.popupWindow5.getContentView(), screen.getString(com.ms.engage.StringIds.notification_options)));
        // its 'Mark all as read' marks the notification read at the server
        tapOption(screen, com.ms.engage.StringIds.mark_all_as_read);
        String read = "";
        for (int i = 0; i < 100 && !read.contains("\"is_read\":true"); i++, Thread.sleep(100))
            read = FeedTabsTest.call("alice@acme.test", "alice-pass", "GET", "v2/users/notifications.json?limit=1", null);
        assertTrue(read, read.contains("\"is_read\":true"));
        // and the list shows it read, without being pulled down
        SignedIn.waitFor(() -> ((NotificationViewHolder) list.getChildViewHolder(list.getChildAt(0))).unreadView.getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.GONE, ((NotificationViewHolder) list.getChildViewHolder(list.getChildAt(0))).unreadView.getVisibility());
        // and its 'Notification options' opens the notification settings
        SignedIn.waitFor(() -> screen.toolbarHelper.findActionIcon(com.ms.engage.ViewIds.ic_more_options).isShown());
        SignedIn.tap(screen.toolbarHelper.findActionIcon(com.ms.engage.ViewIds.ic_more_options));
        tapOption(screen, com.ms.engage.StringIds.notification_options);
        assertTrue(SignedIn.next(screen) instanceof NotificationsPreferences);
    }

    static void tapOption(NotificationListView screen, int option) {
        android.widget.ListView options = screen.popupWindow5.getContentView().findViewById(ViewIds2.options_list);
        for (int i = 0; i < options.getChildCount(); i++)
            if (Integer.valueOf(option).equals(options.getChildAt(i).getTag())) {
                SignedIn.tap(options.getChildAt(i));
                options.performItemClick(options.getChildAt(i), i, i);
            }
    }

    /** Bob's session, signed in on his own device (kept out of the app's cookies). */
    static String bob() throws Exception {
        java.net.CookieHandler appCookies = java.net.CookieHandler.getDefault();
        java.net.CookieHandler.setDefault(null);
        String bob = post("login.json", null, "{\"ms_request\":{\"user\":{\"username\":\"bob@acme.test\",\"password\":\""
                + java.util.Base64.getEncoder().encodeToString("bob-pass".getBytes(StandardCharsets.UTF_8)) + "\"}}}");
        java.net.CookieHandler.setDefault(appCookies);
        return "user_session=" + bob.substring(bob.indexOf("\"session_id\":\"") + 14, bob.indexOf('"', bob.indexOf("\"session_id\":\"") + 14));
    }

    static String post(String path, String cookie, String body) throws Exception {
        URLConnection c = new URL(PrefKeys.API_BASE_URL + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
