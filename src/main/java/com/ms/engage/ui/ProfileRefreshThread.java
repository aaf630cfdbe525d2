/*
 * Background thread that passes Engage.pendingIntentData to FeedManager.applyUserName at
 * background priority, away from the UI thread.
 */
package com.ms.engage.ui;

import com.ms.engage.Engage;

import unnamed.FeedManager;

final class ProfileRefreshThread extends Thread
{
    final SelfProfileView profile;

    ProfileRefreshThread(SelfProfileView profile)
    {
        super();
        this.profile = profile;
    }

    public final void run()
    {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        FeedManager.getInstance();
        FeedManager.applyUserName(Engage.pendingIntentData);
    }
}
