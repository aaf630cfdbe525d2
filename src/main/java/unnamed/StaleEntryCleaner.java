/*
 * Timer task that walks the recent and unread lists of the conversation cache in the same way. For
 * each non-null folder with a properties table, it compares each entry's updatedAt with the clock.
 * The list size and elements are re-read from the cache on every step, so changes made to the
 * lists meanwhile are picked up mid-walk. One notifyChanged call is made per removed entry, not
 * one per run.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;

/**
 * Removes entries older than 44 seconds from the per-conversation tables of both
 * conversation lists and notifies the listener after each removal.
 */
public final class StaleEntryCleaner extends TimerTask {

    private boolean STALE_ENTRY_TIMER_SWITCH = true;

    @Override
    public final void run() {
        for (int i = 0; i < ConversationCache.getInstance().recentList.size(); i++) {
            Folder item = ConversationCache.getInstance().recentList.get(i);
            if (item != null) {
                Hashtable<String, PresenceInfo2> newval = item.properties;
                if (newval != null) {
                    // A Hashtable key enumeration does not throw ConcurrentModificationException,
                    // so removing the current key inside the loop does not abort the walk.
                    Enumeration enu = newval.keys();
                    while (enu.hasMoreElements()) {
                        String key = (String) enu.nextElement();
                        PresenceInfo2 pi = newval.get(key);
                        if (pi != null) {
                            // Example: an entry updated at time t is kept at t+43999 ms and
                            // removed at t+44000 ms. updatedAt has to be in epoch milliseconds to
                            // compare with currentTimeMillis.
                            if (System.currentTimeMillis() - pi.updatedAt >= 44000L) {
                                newval.remove(key);
                                if (ChatDataManager.listener != null)
                                    ChatDataManager.listener.notifyChanged();
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < ConversationCache.getInstance().unreadList.size(); i++) {
            Folder item = ConversationCache.getInstance().unreadList.get(i);
            if (item != null) {
                Hashtable<String, PresenceInfo2> newval = item.properties;
                if (newval != null) {
                    Enumeration enu = newval.keys();
                    while (enu.hasMoreElements()) {
                        String key = (String) enu.nextElement();
                        PresenceInfo2 pi = newval.get(key);
                        if (pi != null) {
                            // Same 44-second rule and per-removal notification as for the recent
                            // list.
                            if (System.currentTimeMillis() - pi.updatedAt >= 44000L) {
                                newval.remove(key);
                                if (ChatDataManager.listener != null)
                                    ChatDataManager.listener.notifyChanged();
                            }
                        }
                    }
                }
            }
        }
    }
}
