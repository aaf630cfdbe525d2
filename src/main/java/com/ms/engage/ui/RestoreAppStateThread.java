package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.DocumentCache;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.FeedTable;
import unnamed.ItemRegistry;
import unnamed.PreferenceStore;
import unnamed.PulseDatabaseHelper;
import unnamed.RequestThrottle;
import unnamed.StatusTable;

final class RestoreAppStateThread extends Thread {
    final BaseActivity activity;

    RestoreAppStateThread(BaseActivity activity) {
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
        // The outer try also catches InterruptedException from the sleeps, and logs it.
        try {
        synchronized (ChatDataManager.lock) {
            //initialize cache here
            if (DocumentCache.itemsById.isEmpty()) {
                DocumentCache.getInstance().resetRootFolder();
            }

            ChatDataManager.getInstance().noOp();

            SharedPreferences prefs = activity.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            Utility.loadCredentials(prefs, BaseActivity.activityRef.get());

            // Defaults to true, so a missing preference blocks both push registration and implicit
            // login.
            boolean logoutRequired = prefs.getBoolean("last_logged_in", true);
            //check gcm id null or not
            if (Utility.getDeviceToken(BaseActivity.activityRef.get()).length() == 0 && !logoutRequired) {
                Utility.registerPushToken(BaseActivity.activityRef.get(), "YOUR_GCM_SENDER_ID");
            }
            //load colleague
            if (Engage.pendingIntentData == null) {
                Engage.pendingIntentData = ColleagueCache.getInstance().getColleague(Engage.userJid);
            }

            //get create a user in case we don't have user data available
            if (Engage.pendingIntentData == null) {
                Engage.pendingIntentData = new Colleague(Engage.userJid, Engage.userName);
                ColleagueCache.getInstance().putByJid(Engage.pendingIntentData);
            }

            //initialize network error as false
            Engage.networkError = false;

            // A session already marked guest stays guest. Otherwise the saved user type "G"
            // decides.
            if (!Engage.isGuest) {
                if (prefs.getString("my_user_type", "").equals("G")) {
                    Engage.isGuest = true;
                } else {
                    Engage.isGuest = false;
                }
            }

            Engage.recentSelectedTeamEnabled = prefs.getBoolean("recentSelectedTeam_enable", false);
            // the company's settings stored at sign-in
            PreferenceStore.getOrCreateInstance(activity).loadSettings();

            // Empty or unparsable JSON leaves the current groupsById untouched.
            try {
                String todoPriority = prefs.getString("todoPriority", "");
                if (!todoPriority.isEmpty()) {
                    Type type = new TodoPriorityTypeToken(this).getType();
                    ItemRegistry.groupsById = (LinkedHashMap) Utility.sharedHelper.fromJson(todoPriority, type);
                }
            } catch (Exception e) {
                //nothing to do
            }

            if (!logoutRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Utility.performImplicitLogin(BaseActivity.activityRef.get(), BaseActivity.activityRef.get(), activity);
            }

            // After the process ended, the push service's DatabaseThread loads the stored state into
            // memory and removes the dummy record, holding dbLock: the checks below wait for it. A
            // signed-in start with nothing in memory nor loaded yet (the load sets isUpdating) waits
            // for the load also when the service starts the loader after this check.
            synchronized (ChatDataManager.dbLock) {
                if (!logoutRequired && FeedManager.getFeedMap().isEmpty() && !ChatDataManager.isUpdating()) {
                    ChatDataManager.dbLock.wait(10000L);
                }
                Log.i(BaseActivity.TAG, "restoreAppState() : FeedsCache.masterFeedsList " + FeedManager.getFeedMap().size());
            }

            // When feeds are already in memory, the database check, reminder scheduling and logout
            // path are all skipped.
            if (!FeedManager.getFeedMap().isEmpty()) {

                ChatDataManager.setUpdatingState(true);

                //fetch latest changes.. only if service is running
                if (PushService.running && EngageApp.loadAppType() != 7) {
                    //online colleagues request
                    RequestThrottle.init(BaseActivity.activityRef.get());
                    if (RequestThrottle.get().isColleaguesPresenceDue()) {
                        RequestUtility.fetchOnlineColleagues(BaseActivity.activityRef.get(), ChatDataManager.engageComm);
                    }
                    //conversation request
                    if (RequestThrottle.get().isConversationsDue()) {
                        activity.getApplicationContext();
                        RequestUtility.fetchConversations(BaseActivity.activityRef.get(), 0
                                , "0", ChatDataManager.engageComm);
                    }

                }

                Log.i(BaseActivity.TAG, "restoreAppState()  backgroundDBProcessNotifier1  " + activity.backgroundDbProcessNotifier);

                if(activity.backgroundDbProcessNotifier != null) {
                    // This waits 2 seconds before signalling, while still holding
                    // ChatDataManager.lock.
                    Thread.sleep(2000L);
                    activity.backgroundDbProcessNotifier.onDone();
                    activity.onBackgroundDbProcessed();
                }

                return;
            }

            Utility.scheduleReminderFetch(activity.getApplicationContext());

            SQLiteDatabase db = null;
            boolean deviceReboot = prefs.getBoolean("deviceReboot", false);
            boolean dbRecordFound = false;
            try {
                db = new PulseDatabaseHelper(BaseActivity.activityRef.get()).getReadableDatabase();
                // This looks for the dummy record that StoreAppStateThread writes on every store.
                dbRecordFound = FeedTable.isDummyRecordAvailable2(db, "dummy");
                if (ChatDataManager.statuses.size() == 0) {
                    StatusTable.loadStatuses(db);
                }
                db.close();
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

            // Logout happens only when neither deviceReboot nor last_logged_in is set, and either
            // a dummy record was found or the app type is 7.
            if (!deviceReboot && !logoutRequired) {
                Log.i(BaseActivity.TAG, "restoreAppState() : 2---deviceReboot logout " + deviceReboot + " " + logoutRequired);
                if (dbRecordFound || EngageApp.loadAppType() == 7) {
                    activity.logout();
                }
            } else {
                // This 2-second wait also runs inside the lock.
                Thread.sleep(2000L);
            }

            Log.i(BaseActivity.TAG, "restoreAppState()  backgroundDBProcessNotifier2  " + activity.backgroundDbProcessNotifier);

            if(activity.backgroundDbProcessNotifier != null) {
                activity.backgroundDbProcessNotifier.onDone();
                activity.onBackgroundDbProcessed();
            }
        }
        }catch (Exception e){
            ErrorLogger.log(e);
        }
    }
}
