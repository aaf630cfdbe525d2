package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * J2, sign in and out on LoginView, ChangePasswordScreen and the settings' sign-out, against the
 * server stand-in.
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

    /** Signs in, signs out from the settings, and the server has ended the session. */
    @Test
    public void signInThenSignOut() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String session = Engage.sessionId;
        assertEquals(200, status(session));

        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        AppPreferencesFragment fragment = (AppPreferencesFragment) settings.getFragmentManager()
                .findFragmentByTag(AppPreferencesFragment.LOG_TAG);
        Preference logout = fragment.getPreferenceScreen().findPreference("logout_preference");
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Engage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        SignedIn.waitFor(() -> {
            try {
                return status(session) == 401;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(401, status(session));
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

    /** Login help switches to the company's single sign-on for the entered domain; its success continues as a sign-in. */
    @Test
    public void singleSignOnFromLoginHelp() {
        Engage.firstLogin = false;
        Engage.userAlreadyLoggedIn = false;
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        ((TextView) login.findViewById(ViewIds2.domain_edit_text)).setText("acme.example.com");
        login.findViewById(ViewIds2.login_help).performClick();
        login.helpDialog.findViewById(ViewIds2.dialog_ok).performClick();

        Intent sso = shadowOf(login).getNextStartedActivity();
        assertEquals(SSOAppsWebView.class.getName(), sso.getComponent().getClassName());
        assertEquals("acme.example.com", sso.getStringExtra("DomainURL"));
        shadowOf(login).receiveResult(sso, android.app.Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(MAChangePhotoScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A refused password keeps the user on the sign-in screen with the server's reason. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginView login = SignedIn.submit("bob@acme.test", "wrong");
        SignedIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
