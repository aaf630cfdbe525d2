/*
 * Loads document data from the local SQLite database into the shared DocumentCache on a background
 * thread, then signals the activity's docsHandler. The whole load runs while holding
 * ChatDataManager.dbLock. The cache is rebuilt only when itemsById is empty, but saved documents
 * are reloaded on every run.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import unnamed.AdvancedDocumentsTable;
import unnamed.ChatDataManager;
import unnamed.DocumentCache;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;
import unnamed.SavedDocumentsTable;

final class DatabaseLoaderThread extends Thread {
  final DocsBaseActivity activity;

  DatabaseLoaderThread(DocsBaseActivity activity){
    this.activity = activity;
  }

  @Override
  public void run() {
    String tag = activity.TAG13;
    synchronized (ChatDataManager.dbLock) {
      SQLiteDatabase db = null;
      try {
        db = new PulseDatabaseHelper(activity.activityRef.get()).getReadableDatabase();
        if (DocumentCache.itemsById.isEmpty()) {
          DocumentCache.resetRootFolder();
          DocumentCache.resetDocumentLists();
          AdvancedDocumentsTable.reloadCache(db);
        }
        SavedDocumentsTable.loadDocuments(db);
        // Sent only after both loads succeed; an exception skips it and is only logged, and the
        // database is still closed.
        Message msg = activity.docsHandler.obtainMessage(2, -187, -187);
        activity.docsHandler.sendMessage(msg);
      } catch (Exception exception) {
        ErrorLogger.log(exception);
      } finally {
        if (db != null) db.close();
      }
    }
  }
}
