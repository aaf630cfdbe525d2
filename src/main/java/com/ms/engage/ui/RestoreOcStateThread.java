/*
 * Runs off the UI thread to rebuild messenger state for BaseActivity. It reloads stored
 * credentials and makes sure Engage.pendingIntentData holds a Colleague for the current user. It
 * then fills each empty in-memory cache from one SQLite connection and sends network requests for
 * presence and conversations. ChatDataManager.conversationRequestState gates the conversation
 * request, so no second one is sent while one is marked outstanding. Any exception is logged and
 * clears the updating state, and the database is closed in finally.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.FollowColleaguesTable;
import unnamed.IntegrationDb;
import unnamed.PulseDatabaseHelper;
import unnamed.TeamsTable;

final class RestoreOcStateThread extends Thread {
    final BaseActivity activity;

    RestoreOcStateThread(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used to
     * create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p/>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public void run() {
        SQLiteDatabase db = null;
        try {
            SharedPreferences prefs = activity.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            // The key defaults to true, so when it was never written, both the push token
            // registration and the implicit login below are skipped.
            boolean logoutRequired = prefs.getBoolean("last_logged_in", true);
            boolean isMinimized = prefs.getBoolean("isMinimized", false);
            Log.w(BaseActivity.TAG, "restoreOCState:" + isMinimized + "::" + activity.currentState + BaseActivity.activityRef.get());

            // Runs before Engage.userJid and Engage.userName are read below, the same order
            // RestoreAppStateThread uses.
            Utility.loadCredentials(prefs, BaseActivity.activityRef.get());

            //check gcm id null or not
            if (Utility.getDeviceToken(BaseActivity.activityRef.get()).length() == 0 && !logoutRequired) {
                Utility.registerPushToken(BaseActivity.activityRef.get(), "YOUR_GCM_SENDER_ID");
            }
            //load colleague
            if (Engage.pendingIntentData == null) {
                // The cached colleague for the current jid is used first; the next check only runs
                // if the cache had none.
                Engage.pendingIntentData = ColleagueCache.getInstance().getColleague(Engage.userJid);
            }

            //get create a user in case we don't have user data available
            if (Engage.pendingIntentData == null) {
                // The fallback Colleague is built from just the jid and name and is also put into
                // the cache, so pendingIntentData is non-null for the presence assignment below.
                Engage.pendingIntentData = new Colleague(Engage.userJid, Engage.userName);
                ColleagueCache.getInstance().putByJid(Engage.pendingIntentData);
            }

            // Presence comes from preferences and is "Offline" when unset; the int from
            // statusToCode is narrowed to a byte, keeping only its low 8 bits.
            String statusString = prefs.getString("self_presence", "Offline");
            Engage.pendingIntentData.presenceStatus = statusString;
            Engage.pendingIntentData.presenceCode = (byte) Utility.statusToCode(statusString);

            Engage.networkError = false;

            //load cache data from db only if not available in memory
            db = new PulseDatabaseHelper(BaseActivity.activityRef.get()).getReadableDatabase();

            // Colleagues are read from the database only when none are in memory, and the loaded
            // list is then added to the contacts cache.
            if (ColleagueCache.allColleagues.size() == 0) {
                FollowColleaguesTable.loadColleagues(db);
                ChatDataManager.addContactsToCache(ColleagueCache.allColleagues);
            }
            //load cmqs
            if (ChatDataManager.cmqMap.size() == 0) {
                IntegrationDb.loadUsers(db);
            }
            // Checked after the possible load, so presence is requested whenever memory or the
            // database yielded at least one colleague.
            if (ColleagueCache.allColleagues.size() != 0) {

                RequestUtility.fetchOnlineColleagues(BaseActivity.activityRef.get(), ChatDataManager.engageComm);
            }

            // Either list being empty triggers a reload from the table; setting the state to -1
            // then means the check below cannot see 1, so a conversation request follows whenever
            // the activity is alive.
            if (ConversationCache.getInstance().recentList.size() == 0 || ConversationCache.getInstance().unreadList.size() == 0) {
                ConversationTable.loadToCache3(db, activity.getApplicationContext());
                ChatDataManager.conversationRequestState = -1;
            }

            String messengerFilter = prefs.getString("messenger_filter", activity.getResources().getString(StringIds.defaultMessengerFilter));

            // No request is sent when the activity is gone or a request is already marked as in
            // flight with state 1.
            if (!UiUtils.isActivityAlive(BaseActivity.activityRef.get()) || ChatDataManager.conversationRequestState == 1) {
            } else if (messengerFilter.equalsIgnoreCase(activity.getResources().getString(StringIds.unreadMessengerFilter))) {
                // Under the unread filter the offset sent is the flagged size plus the archived
                // size, e.g. 3 flagged and 7 archived give an offset of 10.
                int flaggedSize = ConversationCache.getInstance().flaggedList.size();
                int existingSize = flaggedSize + ConversationCache.getInstance().archivedList.size();
                activity.getApplicationContext();
                RequestUtility.fetchUnreadConversations(BaseActivity.activityRef.get(), existingSize, "0", false, ChatDataManager.engageComm);
                ChatDataManager.conversationRequestState = 1;
            } else {
                // Otherwise the offset is the recent size plus the unread size, e.g. 20 and 5 give
                // 25; both branches mark state 1 after sending.
                int existingSize = ConversationCache.getInstance().recentList.size() + ConversationCache.getInstance().unreadList.size();
                activity.getApplicationContext();
                RequestUtility.fetchConversations(BaseActivity.activityRef.get(), existingSize, "0", ChatDataManager.engageComm);
                ChatDataManager.conversationRequestState = 1;
            }

            // Teams are read from the table only when ConversationCache2 holds no conversations.
            if (ConversationCache2.getInstance().conversations.size() == 0) {
                TeamsTable.loadTeams(db);
            }

            // The updating state is set only when at least one colleague is cached.
            if (ColleagueCache.allColleagues != null && ColleagueCache.allColleagues.size() > 0) {
                if (ConversationCache.getInstance().recentList != null || ConversationCache.getInstance().unreadList != null) {
                    if (ConversationCache2.conversations != null) {
                        ChatDataManager.setUpdatingState(true);
                    }
                }
            }

            //load contacts
            if (ColleagueCache.getInstance().contactList.isEmpty()) {
                // Address-book contacts are read only while the cached contact list is empty.
                ColleagueCache.getInstance().contactList = Utility.loadAddressBookContacts(activity.getApplicationContext());
            }

            // Implicit login runs only for a signed-in user on API 19 (KitKat) or later, after all
            // cache loading above.
            if (!logoutRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Utility.performImplicitLogin(BaseActivity.activityRef.get(), BaseActivity.activityRef.get(), activity);
            }


        } catch (Exception e) {
            ErrorLogger.log(e);
            // Clears the updating flag that may have been set above, so a failure partway through
            // does not leave it on.
            ChatDataManager.setUpdatingState(false);
        } finally {
            // The handle stays null if the failure came before the database was opened, so the
            // check prevents a null dereference.
            if (db != null) {
                db.close();
            }
        }
    }
}
