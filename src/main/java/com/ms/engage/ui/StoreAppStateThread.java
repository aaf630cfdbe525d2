/*
 * Writes in-memory app state to storage while holding ChatDataManager.lock, the same lock
 * RestoreAppStateThread holds while reading it back, so a store and a restore never run at once.
 * Unread counters go to PreferenceStore and to the shared preferences file. Feed lists, changed
 * colleagues, comment feeds and folders go to SQLite tables through one writable connection. Team
 * selection and to-do priority groups return to preferences as a string set and as JSON. A
 * transactionStarted flag makes the first table preparation call in a run receive true and any
 * later ones false. Errors are logged and the database is closed in finally.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.CompanyNewsFeedContract;
import unnamed.ConversationCache;
import unnamed.PreferenceStore;
import unnamed.DirectMessageFeedTable;
import unnamed.ErrorLogger;
import unnamed.FeatureFlags;
import unnamed.FeedManager;
import unnamed.FeedTable;
import unnamed.FolderTable;
import unnamed.ItemRegistry;
import unnamed.MentionFeedTable;
import unnamed.MessageItem;
import unnamed.PrimaryFeedTable;
import unnamed.PulseDatabaseHelper;
import unnamed.SecondaryFeedTable;
import unnamed.UsersTable;
import unnamed.WatchedFeedTable;

final class StoreAppStateThread extends Thread {
    final BaseActivity activity;

    StoreAppStateThread(BaseActivity activity) {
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
        synchronized (ChatDataManager.lock) {
            // Status 1 is set on entry, before anything is written.
            ChatDataManager.storeAppStateStatus = 1;
            Log.w(BaseActivity.TAG, "storeAppState:BEGIN");

            SQLiteDatabase db = null;

            try {
                // PreferenceStore is initialized with the current activity before any of the
                // setInt calls that follow.
                PreferenceStore.initialize(BaseActivity.activityRef.get());
                PreferenceStore.getInstance().setInt("whats_new_count", ChatDataManager.whatsNewCount);
                PreferenceStore.getInstance().setInt("unread_feeds_count", ChatDataManager.whatsNewCount);
                PreferenceStore.getInstance().setInt("primary_unread_count", ChatDataManager.primaryUnreadCount);
                PreferenceStore.getInstance().setInt("secondary_unread_count", ChatDataManager.secondaryUnreadCount);
                PreferenceStore.getInstance().setInt("mention_count", ChatDataManager.mentionCount);
                PreferenceStore.getInstance().setInt("unread_notification_count", ChatDataManager.sessionCounter);
                PreferenceStore.getInstance().setInt("convUnreadCount", ConversationCache.counter);
                PreferenceStore.getInstance().setInt("dirMsgFeedCount", ChatDataManager.dirMsgFeedCount);

                // whats_new_count is also put into the app's own preferences file, and commit
                // writes it synchronously before the database work, so it is saved even if a later
                // table step throws.
                SharedPreferences.Editor prefs = activity.getSharedPreferences(
                        PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
                prefs.putInt("whats_new_count", ChatDataManager.whatsNewCount);

                prefs.commit();

                // This one writable connection serves every table write below; it is closed after
                // the folder step, or in finally if still open.
                db = new PulseDatabaseHelper(BaseActivity.activityRef.get()).getWritableDatabase();
                ArrayList<MessageItem> temp = new ArrayList<MessageItem>();

                // Becomes true at the first non-empty list among primary, secondary, pinned,
                // mention and direct-message feeds; e.g. with no primary feeds and three secondary
                // ones, applyFeedsFlag is the call that receives true.
                boolean transactionStarted = false;
                // App type 7 skips every feed table, leaving only colleagues, comment feeds and
                // folders among the table writes.
                if (EngageApp.loadAppType() != 7) {
                    FeatureFlags.feedsChanged = false;

                    //now add type1 feeds
                    temp.addAll(FeedManager.typeOneFeeds);
                    int count = temp.size();
                    if (count > 0) {
                        // Only a non-empty primary list triggers this call, always with true,
                        // since it is the first possible preparation step.
                        PrimaryFeedTable.loadAll(db, true);
                        transactionStarted = true;
                    }
                    for (int i = 0; i < count; i++) {
                        PrimaryFeedTable.insertIntoFeedTable(db, temp.get(i));
                    }

                    // Written every time this branch runs, even with no feeds;
                    // RestoreAppStateThread checks for it when no feeds are in memory and, on a
                    // signed-in start without a reboot, logs the user out if it is found.
                    FeedTable.insertDummyRecord(db);

                    //now add type2 feeds
                    temp.clear();
                    temp.addAll(FeedManager.typeTwoFeeds);
                    count = temp.size();
                    if (count > 0) {
                        // Both branches make the same call; only the argument differs, true if no
                        // earlier list started the run and false otherwise. The same pattern
                        // repeats for the pinned, mention and direct-message feeds.
                        if (!transactionStarted) {
                            SecondaryFeedTable.applyFeedsFlag(db, !transactionStarted);
                            transactionStarted = true;
                        } else {
                            SecondaryFeedTable.applyFeedsFlag(db, !transactionStarted);
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        SecondaryFeedTable.insertIntoFeedTable(db, temp.get(i));
                    }

                    //add section items into tables
                    temp.clear();
                    temp.addAll(FeedManager.typeOneSection);
                    count = temp.size();
                    // Section items are inserted only when not already in typeOneFeeds, so an item
                    // in both lists is written once; contains compares with equals by scanning the
                    // list for each item.
                    for (int i = 0; i < count; i++) {
                        MessageItem item = temp.get(i);
                        if (!FeedManager.typeOneFeeds.contains(item)) {
                            PrimaryFeedTable.insertIntoFeedTable(db, temp.get(i));
                        }
                    }

                    temp.clear();
                    temp.addAll(FeedManager.typeTwoSection);
                    count = temp.size();
                    // Secondary section items are checked against typeTwoFeeds in the same way.
                    for (int i = 0; i < count; i++) {
                        MessageItem item = temp.get(i);
                        if (!FeedManager.typeTwoFeeds.contains(item)) {
                            SecondaryFeedTable.insertIntoFeedTable(db, temp.get(i));
                        }
                    }

                    //now store pinned feeds in pinned table
                    temp.clear();
                    temp.addAll(FeedManager.pinnedFeeds);
                    count = temp.size();
                    if (count > 0) {
                        if (!transactionStarted) {
                            WatchedFeedTable.updateFlag(db, !transactionStarted);
                            transactionStarted = true;
                        } else {
                            WatchedFeedTable.updateFlag(db, !transactionStarted);
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        WatchedFeedTable.insertIntoFeedTable(db, temp.get(i));
                    }

                    //store mentions
                    temp.clear();
                    temp.addAll(FeedManager.mentionFeeds);
                    count = temp.size();
                    if (count > 0) {
                        if (!transactionStarted) {
                            MentionFeedTable.loadAll(db, !transactionStarted);
                            transactionStarted = true;
                        } else {
                            MentionFeedTable.loadAll(db, !transactionStarted);
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        MentionFeedTable.insertIntoFeedTable(db, temp.get(i));
                    }

                    //store direct message feeds
                    temp.clear();
                    temp.addAll(FeedManager.itemList);
                    count = temp.size();
                    if (count > 0) {
                        if (!transactionStarted) {
                            DirectMessageFeedTable.updateFlag(db, !transactionStarted);
                            transactionStarted = true;
                        } else {
                            DirectMessageFeedTable.updateFlag(db, !transactionStarted);
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        DirectMessageFeedTable.insertIntoFeedTable(db, temp.get(i));
                    }
                }

                //now add colleagues
                java.util.List<Colleague> tempColl = ColleagueCache.getInstance().changedList;
                // Nothing is written unless changedList has entries. When it does, the users table
                // is emptied and rebuilt from that list. Comment feeds and folders below are stored
                // either way.
                int count = tempColl.size();
                if (count > 0) {
                    UsersTable.deleteAll(db);
                    for (int i = 0; i < count; i++) {
                        // presenceCode is stored as its decimal text, e.g. a byte 2 is written as
                        // "2"; the other fields pass straight through.
                        Colleague u = ColleagueCache.getInstance().changedList.get(i);
                        UsersTable.insertUser(db, u.alias, u.fullName, u.email,
                                u.designation, u.statusCode, u.fax,
                                u.mobile, u.office, u.department,
                                u.company, u.website, u.prefix,
                                u.suffix, u.presenceStatus, "" + (int) u.presenceCode,
                                u.firstName, u.middleName, u.displayName, u.activeAt, u.pager);
                    }
                }

                //comment feed
                temp.clear();
                temp.addAll(FeedManager.commentFeeds);
                count = temp.size();
                // Unlike the feed lists above, this call does not set transactionStarted, so it
                // gets true only when no feed list was non-empty, which includes every app type 7
                // run.
                if (count > 0) {
                    if (!transactionStarted) {
                        CompanyNewsFeedContract.updateFlags(db, !transactionStarted);
                    } else {
                        CompanyNewsFeedContract.updateFlags(db, !transactionStarted);
                    }
                }
                for (int i = 0; i < count; i++) {
                    CompanyNewsFeedContract.insertIntoFeedTable(db, temp.get(i));
                }

                // Folders are replaced only when sentinelOne has at least one child; a null or
                // empty child list leaves the stored folders as they are.
                if (ChatDataManager.sentinelOne != null && ChatDataManager.sentinelOne.children != null) {
                    count = ChatDataManager.sentinelOne.children.size();
                    if (count > 0) {
                        FolderTable.clear(db);

                        for (int i = 0; i < count; i++) {
                            FolderTable.insert(db, ChatDataManager.sentinelOne.children.get(i));
                        }
                    }
                }

                Log.d(BaseActivity.TAG, "store selected team: " + ChatDataManager.recentSelectedTeams);

                // Reuses the editor committed earlier; each apply queues its write asynchronously
                // instead of blocking this thread.
                prefs.putStringSet("recentSelectedTeam", ChatDataManager.recentSelectedTeams).apply();
                prefs.putBoolean("recentSelectedTeam_enable", Engage.recentSelectedTeamEnabled).apply();

                // Closed before the to-do JSON step, which touches only preferences; the isOpen
                // check in finally avoids a second close.
                db.close();

                try {
                    prefs.putString("todoPriority", Utility.sharedHelper.toJson(ItemRegistry.groupsById)).apply();
                } catch (Exception e) {
                    //nothing to do
                }

                // Reached only when every earlier step succeeded, since an exception jumps
                // straight to the catch.
                ItemRegistry.menus.clear();
            } catch(Exception e) {
                // A failure is logged and the remaining steps are skipped; the lock is still
                // released when the synchronized block exits.
                ErrorLogger.log(e);
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

            // Logged even after a failure, because it lies outside the try.
            Log.w(BaseActivity.TAG, "storeAppState() : END");
        }
    }
}
