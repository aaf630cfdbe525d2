/*
 * Saves the screen's conversation to the database on a background-priority thread. The write runs
 * while holding ChatDataManager.lockS, so it waits for other code holding that lock. A null
 * conversation skips the write.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;

import unnamed.ChatDataManager;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;

final class DatabaseWriteThread extends Thread
{
	DatabaseWriteThread(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	public final void run()
	{
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		synchronized(ChatDataManager.lockS)
		{
			if(screen.conversation != null)
			{
				SQLiteDatabase database = null;
				try
				{
					database = new PulseDatabaseHelper(screen.getApplicationContext()).getWritableDatabase();
					ConversationTable.updateConversation(database, screen.conversation);
				}
				catch(Exception exception)
				{
					ErrorLogger.log(exception);
				}
				finally
				{
					// Closing in finally releases the database whether the update succeeds or
					// throws; errors are only logged.
					if(database != null)
						database.close();
				}
			}
		}
	}

	final MAComposeScreen screen;
}
