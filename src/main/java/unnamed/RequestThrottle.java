/*
 * Keeps one process-wide instance over a private SharedPreferences file holding one last-request
 * time per request kind. Each is...Due method compares the stored time with the current time
 * against a fixed interval. Each mark...Request method stores the current time under the same key.
 * init or getOrCreate must run before get, which returns null otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.utils.PrefKeys;

/**
 * Remembers when various requests were last made and tells whether enough time has passed
 * to make them again. A request with no recorded time is always due.
 */
public class RequestThrottle {
    /**
     * Set once by init or getOrCreate. All three accessors synchronize on the class.
     */
    private static RequestThrottle instance;

    /**
     * Value that getLong returns when a key is absent. A stored -1 would also read as absent and
     * count as due.
     */
    private final long noTimestamp = -1;

    public final String tag = RequestThrottle.class.getSimpleName();

    private final SharedPreferences preferences;

    /**
     * Only the SharedPreferences is kept, not the Context.
     */
    private RequestThrottle(Context context) {
        this.preferences = context.getSharedPreferences(PrefKeys.THROTTLE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call wins; later calls with other contexts change nothing.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RequestThrottle(context);
        }
    }

    /**
     * Returns null if neither init nor getOrCreate has run.
     */
    public static synchronized RequestThrottle get() {
        return instance;
    }

    public static synchronized RequestThrottle getOrCreate(Context context) {
        if (instance == null) {
            instance = new RequestThrottle(context);
        }

        return instance;
    }

    /**
     * apply writes in the background and reports no result.
     */
    private void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every stored time, so each due check returns true next time. commit writes
     * synchronously and returns whether it succeeded.
     */
    public final boolean clearAll() {
        return preferences.edit().clear().commit();
    }

    /**
     * Returns commit's success flag. The builder is filled but never read.
     */
    private boolean putTimestamp(String key, long timestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append("setValue: key ").append(key).append(" ").append(timestamp);

        if (preferences == null) {
            return false;
        }

        return preferences.edit().putLong(key, timestamp).commit();
    }

    /**
     * Due once strictly more than 28,800,000 ms have passed. Example: if marked at T, a check at
     * T+28,800,000 returns false and at T+28,800,001 returns true. If the clock has moved back,
     * the difference is negative and the check returns false.
     */
    public final boolean isImportantDateDue() {
        long timestamp = preferences.getLong("important_date_req", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 8 hours
            //noinspection RedundantIfStatement
            if (freezeTime > 28800000L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Call after the request is made, so that the next 8 hours are blocked.
     */
    public final boolean markImportantDateRequest() {
        return putTimestamp("important_date_req", System.currentTimeMillis());
    }

    /**
     * Same check as above with a 14,400,000 ms window. Each key string must stay unique, or two
     * request kinds would share one time.
     */
    public final boolean isConfigurationDue() {
        long timestamp = preferences.getLong("CONFIGURATION_REQ", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 4 hours
            //noinspection RedundantIfStatement
            if (freezeTime > 14400000L) {
                return true;
            }
        }

        return false;
    }

    public final boolean markConfigurationRequest() {
        return putTimestamp("CONFIGURATION_REQ", System.currentTimeMillis());
    }

    /**
     * This check and the five below use a 600,000 ms window. Marked at 12:00:00.000, the request
     * is due again only after 12:10:00.000.
     */
    public final boolean isColleaguesPresenceDue() {
        long timestamp = preferences.getLong("ColleaguesPresenceReq", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 10 minutes
            //noinspection RedundantIfStatement
            if (freezeTime > 600000L) {
                return true;
            }
        }

        return false;
    }

    public final boolean markColleaguesPresenceRequest() {
        return putTimestamp("ColleaguesPresenceReq", System.currentTimeMillis());
    }

    /**
     * Has its own key, so it is independent of the presence check.
     */
    public final boolean isConversationsDue() {
        long timestamp = preferences.getLong("ConversationsReq", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 10 minutes
            //noinspection RedundantIfStatement
            if (freezeTime > 600000L) {
                return true;
            }
        }

        return false;
    }

    public final boolean markConversationsRequest() {
        return putTimestamp("ConversationsReq", System.currentTimeMillis());
    }

    /**
     * Due when never marked or when more than 600,000 ms have passed.
     */
    public final boolean isNotificationsDue() {
        long timestamp = preferences.getLong("NotificationsReq", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 10 minutes
            //noinspection RedundantIfStatement
            if (freezeTime > 600000L) {
                return true;
            }
        }

        return false;
    }

    public final boolean markNotificationsRequest() {
        return putTimestamp("NotificationsReq", System.currentTimeMillis());
    }

    /**
     * Same 600,000 ms rule, keyed "RecentActiveTeam".
     */
    public final boolean isRecentActiveTeamDue() {
        long timestamp = preferences.getLong("RecentActiveTeam", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 10 minutes
            //noinspection RedundantIfStatement
            if (freezeTime > 600000L) {
                return true;
            }
        }

        return false;
    }

    public final boolean markRecentActiveTeamRequest() {
        return putTimestamp("RecentActiveTeam", System.currentTimeMillis());
    }

    /**
     * Same 600,000 ms rule, keyed "Primary_Team_Req".
     */
    public final boolean isPrimaryTeamDue() {
        long timestamp = preferences.getLong("Primary_Team_Req", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 10 minutes
            //noinspection RedundantIfStatement
            if (freezeTime > 600000L) {
                return true;
            }
        }

        return false;
    }

    public final boolean markPrimaryTeamRequest() {
        return putTimestamp("Primary_Team_Req", System.currentTimeMillis());
    }

    /**
     * Keyed "secondary_Team_Req". Key lookup is case-sensitive.
     */
    public final boolean isSecondaryTeamDue() {
        long timestamp = preferences.getLong("secondary_Team_Req", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 10 minutes
            //noinspection RedundantIfStatement
            if (freezeTime > 600000L) {
                return true;
            }
        }

        return false;
    }

    public final boolean markSecondaryTeamRequest() {
        return putTimestamp("secondary_Team_Req", System.currentTimeMillis());
    }

    /**
     * Same 600,000 ms rule, keyed "mention_Team_Req".
     */
    public final boolean isMentionTeamDue() {
        long timestamp = preferences.getLong("mention_Team_Req", noTimestamp);
        if (timestamp == noTimestamp) {
            return true;
        } else {
            long freezeTime = System.currentTimeMillis() - timestamp;

            // 10 minutes
            //noinspection RedundantIfStatement
            if (freezeTime > 600000L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the current time in milliseconds, which starts a new 10-minute wait.
     */
    public final boolean markMentionTeamRequest() {
        return putTimestamp("mention_Team_Req", System.currentTimeMillis());
    }
}
