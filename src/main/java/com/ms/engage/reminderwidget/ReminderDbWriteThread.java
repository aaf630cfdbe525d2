package com.ms.engage.reminderwidget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.ChatDataManager;
import unnamed.PulseDatabaseHelper;
import unnamed.ReminderWidgetTable;

// Replaces the stored reminders with the fetched ones.
final class ReminderDbWriteThread extends Thread {

    final ReminderWidgetFetchJobIntentService service;
    ReminderDbWriteThread(ReminderWidgetFetchJobIntentService service) {
        this.service = service;
    }
    SQLiteDatabase database = null;

    //important not to run on ui thread
    @Override
    final public void run() {
        try {
            database = new PulseDatabaseHelper(service.contextRef.get()).getWritableDatabase();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // clear the stored reminders
            ReminderWidgetTable.deleteAll(database);
            // Delete and inserts run without a transaction; an exception midway is swallowed and
            // leaves whatever rows were written by then.
            int size = ChatDataManager.fetchedReminders.size();
            //in case one exists
            if (size > 0) {
                // insert new ones
                for (int i = 0; i < size; i++) {
                    ReminderWidgetTable.insertReminder(database, ChatDataManager.fetchedReminders.get(i));
                }
            }
        }
        catch(Exception e) {}
        finally {
            // Null when opening the helper failed; otherwise the database is closed even after an
            // exception.
            if (database != null) {
                database.close();
            }
        }
    }
}
