/*
 * Keeps the push connection alive with a periodic heartbeat and records the user's own presence in
 * shared preferences. startHeartbeat schedules a HeartbeatTask every 30 seconds; the task sends a
 * heartbeat and stamps lastHeartbeatSentAt, onData clears the stamp when a response arrives, and a
 * tick that still finds it set calls reconnect. stopHeartbeat cancels the ticks and marks the user
 * Offline unless presence is locked.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.StanzaBuilder;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Timer;

public class HeartbeatProcessor implements DataListener {
    /**
     * Replaced on every getInstance call, even when the instance already exists.
     */
    protected static SoftReference<PushService> serviceRef;
    private String Tag = HeartbeatProcessor.class.getSimpleName();
    private Timer timer;
    protected static HeartbeatProcessor instance = null;
    /**
     * 0 means no heartbeat awaits a response; otherwise the time in milliseconds the last one was
     * sent. Shared with HeartbeatTask.
     */
    public static long lastHeartbeatSentAt = 0;

    protected HeartbeatProcessor() {
    }

    /**
     * Creates the one shared instance on the first call; later calls return it.
     */
    public static HeartbeatProcessor getInstance(SoftReference<PushService> softReference) {
        serviceRef = softReference;
        if (instance == null) {
            instance = new HeartbeatProcessor();
        }
        return instance;
    }

    public final void startHeartbeat() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timer != null) {
            new StringBuilder("HeartbeatProcessor :: startHeartbeat() lastHeartbeatSentAt: ").append(lastHeartbeatSentAt);
            // The initial delay is lastHeartbeatSentAt, which is 0 after stopHeartbeat or a
            // response, so the first tick runs at once and later ones every 30000 ms. A second
            // call before stopHeartbeat adds another task to the same timer.
            timer.schedule(new HeartbeatTask(this, (byte) 0), lastHeartbeatSentAt, 30000L);
        }
        if (PushService.getInstance() != null) {
            SharedPreferences sharedPreferences = PushService.getInstance().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            sharedPreferences.getString("self_presence", "Online");
            // Example: a stored "Offline" in any case gives self_presence "Online"; any other
            // value is copied into self_presence, first replaced by the pending intent's presence
            // text when that presence is set and not 2.
            String string = sharedPreferences.getString("last_known_presence_status", "Online");
            if (!string.equalsIgnoreCase("Offline")) {
                if (Engage.pendingIntentData != null && Engage.pendingIntentData.presence != 2) {
                    string = Utility.getPresenceText(Engage.pendingIntentData.presence);
                    ChatDataManager.getInstance();
                    ChatDataManager.saveLastKnownPresence(edit, string);
                }
                edit.putString("self_presence", string);
                edit.commit();
                return;
            }
            edit.putString("self_presence", "Online");
            edit.commit();
        }
    }

    public final void stopHeartbeat() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        lastHeartbeatSentAt = 0L;
        // While presence is locked the stored self_presence is left alone; chat data is marked
        // stale either way.
        if (!ChatDataManager.presenceLocked && PushService.getInstance() != null) {
            SharedPreferences.Editor edit = PushService.getInstance().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
            edit.putString("self_presence", "Offline");
            edit.commit();
        }
        Utility.markChatDataStale2();
    }

    private static void reset() {
        Utility.markChatDataStale2();
    }

    public static byte[] buildHeartbeatPayload() {
        // Resolves StanzaBuilder entry 64 with the session id and user id; getBytes uses the
        // platform default charset.
        return StanzaBuilder.getInstance().resolve(64, new String[] { Engage.sessionId, Engage.userId }).getBytes();
    }

    /**
     * A heartbeat the server asks for is answered at once with this client's heartbeat stanza.
     */
    public final void replyToHeartbeat() {
        if (com.ms.engage.communication.PushListener.getInstance() != null) {
            com.ms.engage.communication.PushListener.getInstance().sendBytes(buildHeartbeatPayload());
        }
    }

    /**
     * A message whose type is present and not "response" (any case) forces a reconnect; a
     * response, or a message with no type, clears the stamp so the next tick sends again.
     */
    @Override
    public final void onData(HashMap map) {
        new StringBuilder("HeartbeatProcessor :: gotHeartbeat() : BEGIN ").append(map);
        if (map.get("type") != null && !((String) map.get("type")).equalsIgnoreCase("response")) {
            reconnect();
        } else {
            lastHeartbeatSentAt = 0L;
        }
    }

    /**
     * Stops the ticks and clears the stamp before dropping and reopening the push connection with
     * the stored host, port, path, session and user.
     */
    public final void reconnect() {
        stopHeartbeat();
        if (PushService.getInstance() != null) {
            PushService.getInstance().cleanupPush();
            PushService.getInstance().startPushListenerWithParams(Engage.serverHost, Engage.serverPort, Engage.serverPath, Engage.sessionId, Engage.userId);
        }
    }
}
