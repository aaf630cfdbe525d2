package com.ms.engage.breceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ms.engage.communication.PushService;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.ChatMessage;

/**
 * A boot broadcast starts the push service (and nothing else does), and a received chat
 * message raises the app's notification that names its conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    @Test
    public void bootBroadcastStartsPushServiceOtherBroadcastsDoNot() {
        Application app = RuntimeEnvironment.getApplication();
        new BootReceiver().onReceive(app, new Intent("android.intent.action.USER_PRESENT"));
        assertNull(Shadows.shadowOf(app).getNextStartedService());

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("deviceReboot", false));
    }

    @Test
    public void receivedMessageRaisesNotificationOpeningItsConversation() {
        Application app = RuntimeEnvironment.getApplication();
        ChatMessage message = new ChatMessage(null, "Ann", null, (byte) 0, (byte) 0, System.currentTimeMillis(), "");
        message.senderName = "Ann";
        message.body = "hello";
        Utility.showMessageNotification(message, app, "c1");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(manager).size());
        android.app.Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ann: hello", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        Intent opens = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("c1", opens.getStringExtra("conv_id"));
    }

    /** A push from the company's server (WP) or of a direct message (DP) raises one notification with its text. */
    @Test
    public void wpAndDpPushRaiseOneNotification() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(com.ms.engage.utils.PrefKeys.SESSION_PREFS, 0).edit().putBoolean("last_logged_in", false).commit();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String type : new String[]{"WP", "DP"}) {
            manager.cancelAll();
            new C2DMReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("ST", type).putExtra("payload", "Welcome aboard"));
            assertEquals(type, 1, Shadows.shadowOf(manager).size());
        }
    }

    /** A chat push carrying a file but no media type (MT) still takes the message in, with its file. */
    @Test
    public void chatPushWithAFileButNoMediaTypeTakesTheMessageIn() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(com.ms.engage.utils.PrefKeys.SESSION_PREFS, 0).edit().putBoolean("last_logged_in", false).commit();
        PushService.running = true;
        try {
            new C2DMReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("CI", "c7")
                    .putExtra("MI", "1700000000001").putExtra("UI", "u2").putExtra("payload", "Ann: the plan")
                    .putExtra("AI", "a9").putExtra("AN", "plan.pdf").putExtra("DU", "https://acme.test/plan.pdf"));
        } finally {
            PushService.running = false;
        }
        ChatMessage taken = unnamed.ChatDataManager.queuedMessages.get("1700000000001");
        assertEquals("a9", taken.attachment.id);
    }
}
