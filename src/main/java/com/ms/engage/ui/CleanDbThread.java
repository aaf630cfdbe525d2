package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import unnamed.CompanyNewsFeedContract;
import unnamed.ConversationTable;
import unnamed.DirectMessageFeedTable;
import unnamed.DownloadedAttachmentTable;
import unnamed.ErrorLogger;
import unnamed.MentionFeedTable;
import unnamed.PrimaryFeedTable;
import unnamed.ProjectTable;
import unnamed.PulseDatabaseHelper;
import unnamed.ReminderWidgetTable;
import unnamed.SecondaryFeedTable;
import unnamed.UsersTable;
import unnamed.WatchedFeedTable;

/**
 * Empties the cached tables in one pass, then signals the activity in the same way as
 * RestoreAppStateThread.
 */
final class CleanDbThread extends Thread {
    final BaseActivity activity;

    CleanDbThread(BaseActivity activity) {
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
            db = new PulseDatabaseHelper(BaseActivity.activityRef.get()).getWritableDatabase();
            UsersTable.deleteAll(db);
            // Every call passes true, matching what the first non-empty table gets in
            // StoreAppStateThread.
            WatchedFeedTable.updateFlag(db, true);
            MentionFeedTable.loadAll(db, true);
            DirectMessageFeedTable.updateFlag(db, true);
            CompanyNewsFeedContract.updateFlags(db, true);
            ProjectTable.loadProjects(db);
            DownloadedAttachmentTable.clearAttachments(db);
            ConversationTable.deleteAll(db);
            PrimaryFeedTable.loadAll(db, true);
            SecondaryFeedTable.applyFeedsFlag(db, true);
            ReminderWidgetTable.deleteAll(db);
            // The explicit close is for success. The finally block closes only if an exception
            // left the database open.
            db.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        Log.i(BaseActivity.TAG, "cleanDB()  backgroundDBProcessNotifier3  " + activity.backgroundDbProcessNotifier);

        // Completion is signalled even when cleaning failed, since exceptions are caught above.
        if(activity.backgroundDbProcessNotifier != null) {

            activity.backgroundDbProcessNotifier.onDone();
            activity.onBackgroundDbProcessed();
        }
    }
}
