package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.AdvancedDocumentsTable;
import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;

// Opens the writable database on a background thread (creating it if it does not exist yet)
// and runs two maintenance calls on it while holding the shared database lock.
final class DbWarmUpThread extends Thread
{
	final Context context;
	DbWarmUpThread(Context context)
	{
		this.context	= context;
	}

	@Override
	public final void run()
	{
		// Background priority keeps this startup work from competing with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// Other code that synchronizes on lockS waits until the root documents are rebuilt and the
		// database closed.
		synchronized (ChatDataManager.lockS)
		{
			SQLiteDatabase mDatabase = null;
			try
			{
				mDatabase = new PulseDatabaseHelper(context).getWritableDatabase();
				// Existing root documents are deleted first, so the insert that follows does not
				// add them twice.
				AdvancedDocumentsTable.deleteRootDocs(mDatabase);
				AdvancedDocumentsTable.insertRootChildren(mDatabase);
			}
			catch (Exception e)
			{
				ErrorLogger.logError(e);
			}
			finally
			{
				// The database is null when opening it threw.
				if(mDatabase != null)
				{
					mDatabase.close();
				}
			}
		}
	}
}
