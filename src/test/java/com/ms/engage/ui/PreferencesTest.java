package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J25, settings: "report a problem" in the signed-in user's settings mails the report with the
 * app's log file attached through the app's file provider; feedback is mailed to the feedback
 * address with the device's details.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void reportProblemMailsTheReportWithTheLogAttached() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        AppPreferencesFragment fragment = (AppPreferencesFragment) settings.getFragmentManager()
                .findFragmentByTag(AppPreferencesFragment.LOG_TAG);
        Preference report = fragment.getPreferenceScreen().findPreference("report_problem_preference");
        report.getOnPreferenceClickListener().onPreferenceClick(report);

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("problem report"));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.ms.attune.fileprovider/cache/logcat.txt", log.toString());
    }

    @Test
    public void sendFeedbackMailsTheFeedbackAddressWithTheDeviceDetails() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ShareFeedbackPreferences feedback = Robolectric.buildActivity(ShareFeedbackPreferences.class).setup().get();
        FeedbackPreferenceFragment fragment = (FeedbackPreferenceFragment) feedback.getFragmentManager()
                .findFragmentByTag(FeedbackPreferenceFragment.TAG);
        Preference send = fragment.getPreferenceScreen().findPreference("send_feedback_preference");
        send.getOnPreferenceClickListener().onPreferenceClick(send);

        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(feedback.getString(StringIds.feedbackEmail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains(android.os.Build.MODEL));
    }
}
