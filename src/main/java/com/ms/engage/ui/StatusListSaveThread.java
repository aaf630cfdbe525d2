/*
 * Replaces the stored statuses with ChatDataManager.statusList on a background-priority thread. It
 * deletes every row, then inserts each list entry in order, all while holding
 * ChatDataManager.dbLock.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;
import unnamed.StatusTable;

final class StatusListSaveThread extends Thread {
	final CustomStatusListScreen screen;
	StatusListSaveThread(CustomStatusListScreen screen){
		this.screen=screen;
	}

	@Override
	public final void run() {
	    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	    synchronized (ChatDataManager.dbLock) {
	        SQLiteDatabase db = null;
	        try {
	            db = new PulseDatabaseHelper(screen.activityRef.get()).getWritableDatabase();
	            // If an insert throws, the loop stops and the exception is logged. The delete and
	            // any inserts made before that point remain in the table.
	            StatusTable.deleteAllStatuses(db);
	            // The size is read once before the loop, so the loop covers that many entries as
	            // counted at that moment.
	            int count = ChatDataManager.statusList.size();
	            for (int i = 0; i < count; i++) {
	            	StatusTable.insertStatus(db, ChatDataManager.statusList.get(i));
	            }
	        } catch (Exception e) {
	            ErrorLogger.logException(e);
	        } finally {
	            if (db != null) {
	                db.close();
	            }
	        }
	    }
	}
}
