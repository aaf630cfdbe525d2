package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.breceiver.C2DMReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * Settings: "report a problem" in the signed-in user's settings mails the report with the
 * app's log file attached through the app's file provider; feedback is mailed to the feedback
 * address with the device's details; an admin's log request (a push) mails the log over SMTP to the
 * mail server the settings name.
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

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the mail server's TLS runs on the JDK's provider
    public void adminLogRequestPushMailsTheLogToTheMailServer() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        GreenMail mailServer = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());
        mailServer.start();
        SSLContext before = SSLContext.getDefault();
        try {
            mailServer.setUser("debug-logs@mail.example", "PASSWORD_PLACEHOLDER");
            SSLContext.setDefault(trustingStandInAndMailServer());
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(mailServer.getSmtps().getPort()));
            // the device's log, as logcat leaves it (this machine has no logcat)
            Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "logcat.txt").toPath(), "log line".getBytes());

            new C2DMReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("ST", "DL"));
            assertTrue(mailServer.waitForIncomingEmail(20000, 1));
            MimeMessage mail = mailServer.getReceivedMessages()[0];
            assertEquals("Logs requested by admin", mail.getSubject());
            MimeMultipart parts = (MimeMultipart) mail.getContent();
            assertEquals("logcat.txt", parts.getBodyPart(0).getFileName());
            assertTrue(parts.getBodyPart(1).getContent().toString().contains("alice@acme.test"));
        } finally {
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            SSLContext.setDefault(before);
            mailServer.stop();
        }
    }

    /** The stand-in's trust store plus the mail server's certificate. */
    private static SSLContext trustingStandInAndMailServer() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            trust.load(in, "stand-in".toCharArray());
        }
        KeyStore mailKeys = KeyStore.getInstance("PKCS12");
        try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            mailKeys.load(in, "changeit".toCharArray());
        }
        trust.setCertificateEntry("mail-server", mailKeys.getCertificate(mailKeys.aliases().nextElement()));
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trusted.getTrustManagers(), null);
        return context;
    }
}
