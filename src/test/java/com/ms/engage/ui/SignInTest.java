package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.KeyEvent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;

import unnamed.ConversationCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * Sign in and out: LoginView from the launcher, the first-login password, forgotten and
 * changed passwords, single sign-on and the settings' sign-out, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The stand-in's answer to a signed-in request with this session: 200, or 401 once it has ended. */
    private static int status(String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + SignedIn.server().port
                + "/api/users/following.json").openConnection();
        c.setRequestProperty("Cookie", "_felix_session_id=" + session);
        return c.getResponseCode();
    }

    /** Taps the preference with this key in the settings list, scrolled to as a user does. */
    public static void tapPreference(android.preference.PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                SignedIn.tap(row);
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Whether the new-chat screen (the chat list's new conversation), with the user's teams listed (asked for on opening), lists the team. */
    private static boolean newChatListsTeam(String team) throws InterruptedException {
        MAConversationScreen picker = Robolectric.buildActivity(MAConversationScreen.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MAConversationScreen.class)).setup().get();
        android.widget.ExpandableListView contacts = picker.findViewById(ViewIds2.contact_list);
        SignedIn.waitFor(() -> MAChatListViewTest.scrolledTo(contacts, "Website relaunch") >= 0);
        return MAChatListViewTest.scrolledTo(contacts, team) >= 0;
    }

    /**
     * Signed in from the launcher, Settings opens from the side menu and signs out: the server
     * ends the session, and the launcher's sign-in screen signs another user in again in the same
     * process, whose session the server takes; he is shown his teams and chats, not those of the user before.
     */
    @Test
    public void signOutFromSettingsThenSignInAgain() throws Exception {
        String secret = "Website secrets " + System.nanoTime();
        TeamsAndProjectsTest.teamOnServer("alice@acme.test", "alice-pass", secret, "P");
        MAChatListViewTest.noConversations(); // no push connection left open by an earlier test's user
        Activity landing = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        Activity first = Engage.instance.get();
        String session = Engage.sessionId;
        assertTrue(newChatListsTeam(secret));
        assertEquals(200, status(session));
        // a message comes in Dana's chat with Alice; the chat is in Alice's list
        SignedIn.waitFor(() -> unnamed.Cache.isTCPConnected);
        String dana = SignedIn.server().session("dana@acme.test", "dana-pass");
        String chat = new org.json.JSONObject(SignedIn.server().call("POST", "chats.json", dana, "{\"chat\":{\"user_id\":\"101\"}}")).getJSONObject("data").getString("group_id");
        MAChatListViewTest.bobSays(SignedIn.server(), dana, chat, "7001", "only for alice");
        SignedIn.waitFor(() -> ConversationCache.conversationsById.containsKey(chat));
        assertTrue(ConversationCache.conversationsById.containsKey(chat));

        Preferences settings = (Preferences) SignedIn.openModule(landing, "Settings");
        tapPreference((AppPreferencesFragment) settings.getFragmentManager().findFragmentByTag(AppPreferencesFragment.LOG_TAG), "logout_preference");
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SignedIn.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        SignedIn.waitFor(() -> {
            try {
                return status(session) == 401;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(401, status(session));

        // the clear-task start ends the task's screens, as Android does: the launcher and the landing
        // under Settings, then Settings once the new launcher shows
        android.app.Instrumentation lifecycle = new android.app.Instrumentation();
        for (Activity ended : new Activity[] {first, landing}) {
            lifecycle.callActivityOnPause(ended);
            lifecycle.callActivityOnStop(ended);
            lifecycle.callActivityOnDestroy(ended);
        }
        lifecycle.callActivityOnPause(settings);
        Activity launcher = SignedIn.next(settings);
        lifecycle.callActivityOnStop(settings);
        lifecycle.callActivityOnDestroy(settings);
        assertTrue(launcher instanceof Engage);
        Activity login = SignedIn.next(launcher);
        ((TextView) login.findViewById(ViewIds2.login_id_field)).setText("bob@acme.test");
        ((TextView) login.findViewById(ViewIds2.password_field)).setText("bob-pass");
        SignedIn.tap(login.findViewById(ViewIds2.login_button));
        SignedIn.waitFor(login::isFinishing);
        SignedIn.finished(launcher, login);
        assertEquals(200, status(Engage.sessionId));
        assertEquals("102", Engage.userId);
        assertFalse(newChatListsTeam(secret));
        assertFalse("Alice's chats are not Bob's", ConversationCache.conversationsById.containsKey(chat));
    }

    /**
     * A user whose password an admin set signs in from the launcher to the password screen, sets
     * an own password, passes the photo screen and lands; the new password is the one the server
     * takes from then on.
     */
    @Test
    public void firstLoginSetsOwnPassword() throws Exception {
        Activity screen = SignedIn.launch("ivy@globex.test", "ivy-temp", "Ivy Irwin");
        assertTrue(screen instanceof SetPasswordScreen);
        ((TextView) screen.findViewById(ViewIds2.password_field)).setText("ivy-own-1");
        ((TextView) screen.findViewById(ViewIds2.confirm_password_field)).setText("ivy-own-1");
        SignedIn.tap(screen.findViewById(ViewIds2.submit_button_layout));
        SignedIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity photo = SignedIn.next(screen);
        assertTrue(photo instanceof MAChangePhotoScreen);
        // the name kept as shown and only a work mobile given: the change goes to the server, which asks for a full name
        ((TextView) photo.findViewById(ViewIds2.work_mobile_edit)).setText("555 0101");
        SignedIn.tap(photo.findViewById(ViewIds2.done_button));
        SignedIn.waitFor(() -> "Please enter your full name.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please enter your full name.", ShadowToast.getTextOfLatestToast());
        ((TextView) photo.findViewById(ViewIds2.name_edit)).setText("Ivy Irwin");
        SignedIn.tap(photo.findViewById(ViewIds2.done_button));
        SignedIn.waitFor(photo::isFinishing);
        assertEquals(BaseFeedListActivity.class, SignedIn.finished(screen, photo).getClass());
        assertTrue(screen.isFinishing());

        LoginView again = SignedIn.submit("ivy@globex.test", "ivy-temp");
        SignedIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(again.isFinishing());
        SignedIn.as("ivy@globex.test", "ivy-own-1");
        assertFalse(Engage.firstLogin);
    }

    /** A new password set on ChangePasswordScreen is the one the server takes at the next sign-in. */
    @Test
    public void changedPasswordSignsIn() throws Exception {
        SignedIn.as("gina@globex.test", "gina-pass");
        ChangePasswordScreen change = Robolectric.buildActivity(ChangePasswordScreen.class).setup().get();
        ((TextView) change.findViewById(ViewIds2.current_password)).setText("gina-pass");
        ((TextView) change.findViewById(ViewIds2.new_password)).setText("gina-new-1");
        ((TextView) change.findViewById(ViewIds2.confirm_password)).setText("gina-new-1");
        change.findViewById(ViewIds2.submit_layout).performClick();
        SignedIn.waitFor(change::isFinishing);
        assertTrue(change.isFinishing());

        SignedIn.as("gina@globex.test", "gina-new-1");
    }

    /** A forgotten password asked from ChangePasswordScreen: the server sends the reset mail and the screen closes. */
    @Test
    public void forgottenPasswordSendsTheReset() throws Exception {
        SignedIn.as("bob@acme.test", "bob-pass");
        ChangePasswordScreen change = Robolectric.buildActivity(ChangePasswordScreen.class).setup().get();
        change.findViewById(ViewIds2.forgot_password_layout).performClick();
        ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(ViewIds2.dialog_ok_button).performClick();
        SignedIn.waitFor(change::isFinishing);
        assertEquals(1020, shadowOf(change).getResultCode());
        assertEquals("Password reset instructions were sent to bob@acme.test", ShadowToast.getTextOfLatestToast());
    }

    /** A forgotten password asked from the sign-in screen: the reset screen sends the entered user's reset mail. */
    @Test
    public void forgottenPasswordFromSignIn() throws Exception {
        Robolectric.buildService(com.ms.engage.communication.PushService.class).create().startCommand(0, 1);
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        ((TextView) login.findViewById(ViewIds2.domain_edit_text)).setText("127.0.0.1:" + SignedIn.server().port);
        ((TextView) login.findViewById(ViewIds2.login_id_field)).setText("bob@acme.test");
        SignedIn.tap(login.findViewById(ViewIds2.forgot_password_label));
        Activity forgot = SignedIn.next(login);
        assertTrue(forgot instanceof ForgotPasswordScreen);
        SignedIn.tap(forgot.findViewById(ViewIds2.submit_button));
        SignedIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog sent = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Password reset instructions were sent to bob@acme.test",
                ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        SignedIn.tap(sent.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(forgot.isFinishing());
    }

    /** The settings of the sign-in screen open before sign-in; their feedback names the user and domain entered there. */
    @Test
    public void settingsBeforeSignInNameTheEnteredUser() throws Exception {
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        ((TextView) login.findViewById(ViewIds2.domain_edit_text)).setText("acme.example.com");
        ((TextView) login.findViewById(ViewIds2.login_id_field)).setText("bob@acme.test");
        SignedIn.tap(login.findViewById(com.ms.engage.R.id.login_settings));
        MAShortSettingsScreen settings = (MAShortSettingsScreen) SignedIn.next(login);
        tapPreference((SettingsFragment) settings.getFragmentManager().findFragmentByTag(SettingsFragment.TAG), "send_feedback_preference");
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String message = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith("bob@acme.test\nacme.example.com"));
    }

    /**
     * The Google Apps sign-in takes a company domain and opens its single sign-on page; a text
     * that is no domain is refused.
     */
    @Test
    public void googleAppsSignInChecksTheDomain() {
        GAppsLoginView gapps = Robolectric.buildActivity(GAppsLoginView.class, new Intent().putExtra("from", (byte) 2)).setup().get();
        SignedIn.tap(gapps.findViewById(ViewIds2.sign_in_sso));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView domain = gapps.findViewById(ViewIds2.url_field);
        domain.setText("no domain");
        SignedIn.tap(gapps.findViewById(ViewIds2.login_button));
        assertEquals(gapps.getString(com.ms.engage.StringIds.invalid_domain_message), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(gapps).getNextStartedActivity());

        domain.setText("globex.example.org");
        SignedIn.tap(gapps.findViewById(ViewIds2.login_button));
        Intent sso = shadowOf(gapps).getNextStartedActivity();
        assertEquals(SingleSignOnWebView.class.getName(), sso.getComponent().getClassName());
        assertEquals("globex.example.org", sso.getStringExtra("url"));
    }

    /** The Google choice opens the company's Google Apps sign-in page, at the domain typed, in a web view that shows. */
    @Test
    public void googleSignInShowsItsPage() throws Exception {
        GAppsLoginView gapps = Robolectric.buildActivity(GAppsLoginView.class, new Intent().putExtra("from", (byte) 1)).setup().get();
        SignedIn.tap(gapps.findViewById(ViewIds2.sign_in_google));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TextView) gapps.findViewById(ViewIds2.url_field)).setText("globex.example.org");
        SignedIn.tap(gapps.findViewById(ViewIds2.login_button));
        GAppsWebView page = (GAppsWebView) SignedIn.next(gapps);
        SignedIn.waitFor(() -> page.webView.isShown());
        assertTrue(page.webView.isShown());
        // the page is posted to https://<domain>/gapps (Robolectric's web view keeps no posted address)
        assertEquals("globex.example.org", page.url);
    }

    /**
     * Login help switches to the company's single sign-on for the entered domain; the session its
     * page hands back (user:session:domain:expiry) signs in, so the photo screen's Done lands.
     */
    @Test
    public void singleSignOnFromLoginHelp() throws Exception {
        Engage.firstLogin = false;
        Engage.userAlreadyLoggedIn = false;
        String domain = "127.0.0.1:" + SignedIn.server().port;
        String session = SignedIn.server().session("bob@acme.test", "bob-pass");
        Robolectric.buildService(com.ms.engage.communication.PushService.class).create().startCommand(0, 1);
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        ((TextView) login.findViewById(ViewIds2.domain_edit_text)).setText(domain);
        SignedIn.tap(login.findViewById(ViewIds2.login_help));
        SignedIn.tap(login.helpDialog.findViewById(ViewIds2.dialog_ok));

        Intent sso = shadowOf(login).getNextStartedActivity();
        assertEquals(SSOAppsWebView.class.getName(), sso.getComponent().getClassName());
        assertEquals(domain, sso.getStringExtra("DomainURL"));
        shadowOf(login).receiveResult(sso, android.app.Activity.RESULT_OK,
                new Intent().putExtra("User_Session", "102%2C" + session + "%2C" + domain.replace(":", "%3A") + "%2C2030-01-01"));
        assertTrue(login.isFinishing());
        assertEquals(session, Engage.sessionId);
        Activity photo = SignedIn.next(login);
        assertTrue(photo instanceof MAChangePhotoScreen);
        ((TextView) photo.findViewById(ViewIds2.name_edit)).setText("Bob Baker");
        SignedIn.tap(photo.findViewById(ViewIds2.done_button));
        SignedIn.waitFor(photo::isFinishing);
        assertTrue(photo.isFinishing());
    }

    /** A single sign-on that the company refuses (an access error and no session) keeps the user on the sign-in screen, with the reason. */
    @Test
    public void refusedSingleSignOnStays() throws Exception {
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        ((TextView) login.findViewById(ViewIds2.domain_edit_text)).setText("127.0.0.1:" + SignedIn.server().port);
        SignedIn.tap(login.findViewById(ViewIds2.login_help));
        SignedIn.tap(login.helpDialog.findViewById(ViewIds2.dialog_ok));
        Intent sso = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(sso, android.app.Activity.RESULT_OK, new Intent().putExtra("Access_Error", "Your account has no access"));
        assertEquals("Your account has no access", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** An empty or refused password keeps the user on the sign-in screen, with the reason. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginView empty = SignedIn.submit("bob@acme.test", "");
        assertEquals(empty.getString(com.ms.engage.StringIds.empty_field_message), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        LoginView login = SignedIn.submit("bob@acme.test", "wrong");
        SignedIn.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /** With no password rules stored, a new password that meets the rules shown opens the confirm field. */
    @Test
    public void changePasswordMeetingTheRulesOpensConfirm() throws Exception {
        SignedIn.as("gina@globex.test", "gina-pass");
        ChangePasswordScreen change = Robolectric.buildActivity(ChangePasswordScreen.class).setup().get();
        ((TextView) change.findViewById(ViewIds2.new_password)).setText("gina-new-1");
        assertTrue(change.findViewById(ViewIds2.confirm_password).isEnabled());
    }

    /** The same on the first-login password screen. */
    @Test
    public void firstLoginPasswordMeetingTheRulesOpensConfirm() throws Exception {
        SignedIn.as("bob@acme.test", "bob-pass");
        SetPasswordScreen screen = Robolectric.buildActivity(SetPasswordScreen.class).setup().get();
        ((TextView) screen.findViewById(ViewIds2.password_field)).setText("bobown1");
        assertTrue(screen.findViewById(ViewIds2.confirm_password_field).isEnabled());
    }

    /** The reset screen, opened before the app's service has started, is closed by the back key. */
    @Test
    public void forgottenPasswordScreenClosesBeforeTheServiceStarts() throws Exception {
        PushService.running = false;
        ForgotPasswordScreen forgot = Robolectric.buildActivity(ForgotPasswordScreen.class).setup().get();
        forgot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(forgot.isFinishing());
    }
}
