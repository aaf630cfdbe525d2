/*
 * Background thread that saves the LinkedIn colleague list through ColleagueCache while holding
 * ChatDataManager.lockS, so the save cannot interleave with other code that locks the same object.
 */
package com.ms.engage.invitecontacts;

import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;

final class ContactsRefreshThread extends Thread
{

    final SelectColleaguesScreen screen;

    ContactsRefreshThread(SelectColleaguesScreen selectcolleaguesscreen)
    {
        super();
        screen = selectcolleaguesscreen;
    }

    public final void run()
    {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        synchronized(ChatDataManager.lockS)
        {
            ColleagueCache.getInstance().saveLinkedin();
        }
    }
}
