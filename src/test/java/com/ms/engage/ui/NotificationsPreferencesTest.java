package com.ms.engage.ui;

import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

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

/** J24: the notification settings are saved to the server and the screen closes. */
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
    }
}
