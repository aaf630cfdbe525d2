/*
 * Saves one status LabelTag to the local database on a background-priority thread. It holds
 * ChatDataManager.dbLock, so it never overlaps StatusListSaveThread, which takes the same lock.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.LabelTag;
import unnamed.PulseDatabaseHelper;
import unnamed.StatusTable;

final class SingleStatusSaveThread extends Thread {
	final CustomStatusListScreen screen;
	final LabelTag item;
	SingleStatusSaveThread(CustomStatusListScreen screen, LabelTag item){
		this.screen=screen;
		this.item=item;
	}
	@Override
	public final void run() {
	    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	    synchronized (ChatDataManager.dbLock) {
	        SQLiteDatabase db = null;
	        try {
	            // activityRef.get() may return null once the activity is collected. Any exception
	            // from opening the database or inserting is logged and not rethrown.
	            db = new PulseDatabaseHelper(screen.activityRef.get()).getWritableDatabase();
	           	StatusTable.insertStatus(db, item);
	        } catch (Exception e) {
	            ErrorLogger.logException(e);
	        } finally {
	            // db stays null if opening failed, so close runs only on a database that was
	            // opened.
	            if (db != null) {
	                db.close();
	            }
	        }
	    }
	}
}
