/*
 * Background thread that, when Engage.pendingIntentData is set, hands it to
 * FeedManager.applyUserPhoto away from the UI thread.
 */
package com.ms.engage.ui;

import com.ms.engage.Engage;

import unnamed.FeedManager;

final class ProfileLoadThread extends Thread
{
    final SelfProfileView profile;

    ProfileLoadThread(SelfProfileView profile)
    {
        super();
        this.profile = profile;
    }

    public final void run()
    {
        // Background priority makes this work compete less with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (Engage.pendingIntentData != null)
        {
            FeedManager.getInstance();
            FeedManager.applyUserPhoto(Engage.pendingIntentData);
        }
    }
}
