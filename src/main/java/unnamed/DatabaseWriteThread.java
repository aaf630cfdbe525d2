package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thread that writes the cached conversations to the local SQLite database.
 *
 * @see ProjectTable
 */
final class DatabaseWriteThread extends Thread {

	final ConversationCache2 cache;

	final Context context;

	DatabaseWriteThread(final ConversationCache2 cache, final Context context) {
		this.cache = cache;
		this.context = context;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		/* Synchronize here while the database is written to */
		synchronized (ChatDataManager.lockS) {
			SQLiteDatabase db = null;
			try {
				db = new PulseDatabaseHelper(context).getWritableDatabase();
				// The table is cleared before reinserting, so after a successful run it holds
				// exactly the entries of activeConversations. An exception midway is only logged,
				// and the rows written so far stay in the table.
				ProjectTable.deleteAll(db);
				int size = ConversationCache2.activeConversations.size();
				for (int i = 0; i < size; i++) {
					ProjectTable.insertProject(db, ConversationCache2.activeConversations.get(i));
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
