/*
 * Background task that loads the screen's members and cached title, then polls every 100 ms until
 * the screen sets loadFinished or the task is cancelled.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

import unnamed.ErrorLogger;

final class MembersLoadTask extends AsyncTask<Void,Void,String[]> 
{
    final ProjectMembersScreen view;
    private MembersLoadTask(ProjectMembersScreen projectmembersscreen)
    {
        super();
        view = projectmembersscreen;
    }

    MembersLoadTask(ProjectMembersScreen projectmembersscreen, byte byte0)
    {
        this(projectmembersscreen);
    }

    @Override
    protected final String[] doInBackground(Void avoid[])
    {
        return loadMembersInBackground();
    }

    private String[] loadMembersInBackground()
    {
        try
        {
            // Runs on the worker thread; the wait loop after these calls also stops once the task
            // is cancelled, and an InterruptedException from sleep is logged like any other
            // failure.
            view.loadMembers();
            view.getTitleFromCache();
            // wait until the screen reports the members as loaded
            for(; !view.loadFinished && !isCancelled(); Thread.sleep(100L));
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
        return null;
    }
}
