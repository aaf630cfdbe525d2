/*
 * Saves cached data on a background thread. Colleagues are always saved. Conversations are saved
 * too when the task was built with mode 256. Both saves happen under ChatDataManager.lockS.
 */
package com.ms.engage.communication;

import android.os.AsyncTask;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;

final class SyncAsyncTask extends AsyncTask
{
    final ResponseProcessor owner;
    /**
     * 256 selects the extra conversation save; any other value saves colleagues only.
     */
    private int mode;

    SyncAsyncTask(final ResponseProcessor processor, final int mode)
    {
        owner = processor;
        this.mode = mode;
    }

    protected final void onPreExecute()
    {
    }
    
    
    
    /**
     * Runs on the AsyncTask worker thread and ignores its parameters.
     */
    protected final String doInBackground(final Object aobj[])
    {
    	return refreshCaches();
    }

    private String refreshCaches()
    {
        // Holding lockS serialises these saves with any other code that locks the same object.
        synchronized(ChatDataManager.lockS)
        {
            ColleagueCache.getInstance();
            ColleagueCache.saveColleagues();
            if(mode == 256)
            {
            	ConversationCache2.getInstance();
            	ConversationCache2.saveConversations();
            }
            // The empty string goes to onPostExecute, which does nothing with it.
            return "";
        }
    }

    private static void doNothing()
    {
    }
    
    /**
     * Runs on the main thread after the saves. It has no effect, so completion is not reported
     * anywhere.
     */
    protected final void onPostExecute(final Object result)
    {
    }
}
