package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ms.engage.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The short settings screen: its About entry opens About, Send feedback mails support, and its help entry opens Help, which shows its content. */
@RunWith(RobolectricTestRunner.class)
public class MAShortSettingsScreenTest {

    @Test
    @SuppressWarnings("deprecation")
    public void aboutAndHelpEntriesOpenTheirScreens() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent().putExtra("uName", "alice@acme.test").putExtra("domainName", "acme");
        MAShortSettingsScreen screen = Robolectric.buildActivity(MAShortSettingsScreen.class, intent).setup().get();
        SettingsFragment settings = (SettingsFragment) screen.getFragmentManager().findFragmentByTag(SettingsFragment.TAG);

        settings.onPreferenceClick(settings.aboutPreference);
        assertEquals(About.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Send feedback writes a mail to support with the account's details
        settings.onPreferenceClick(settings.feedbackPreference);
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("alice@acme.test\nacme"));
        // to the support address that About shows
        assertEquals(unnamed.LabelStrings.supportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        settings.onPreferenceClick(settings.reviewPreference);
        // Help shows its content, and its done button closes it
        Help help = (Help) SignedIn.next(screen);
        android.view.View content = help.findViewById(com.ms.engage.ViewIds2.help_content);
        assertTrue(content.isShown() && content.getHeight() > 0);
        SignedIn.tap(help.findViewById(com.ms.engage.ViewIds2.done_button));
        assertTrue(help.isFinishing());
    }

    /** Settings → Clear cache files asks first; its Cancel and OK are shown and each closes the question. */
    @Test
    public void clearCacheFilesAsksWithWorkingButtons() throws Exception {
        android.app.Activity landing = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        Preferences settings = (Preferences) SignedIn.openModule(landing, "Settings");
        AppPreferencesFragment app = (AppPreferencesFragment) settings.getFragmentManager().findFragmentByTag(AppPreferencesFragment.LOG_TAG);
        for (int button : new int[]{com.ms.engage.ViewIds2.BUTTON_CANCEL, com.ms.engage.ViewIds2.BUTTON_CONFIRM}) {
            SignInTest.tapPreference(app, "clear_cache_files_preference");
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertFalse("no buttons that do nothing", ask.findViewById(com.ms.engage.ViewIds2.dialog_positive_button).isShown());
            SignedIn.tap(ask.findViewById(button));
            assertFalse(ask.isShowing());
        }
    }
}
