/*
 * Loads saved login state on a background thread at startup. getInstance creates the shared loader
 * on its first call. start keeps the context in a SoftReference and runs that shared instance on a
 * new thread. run detects fingerprint support, loads credentials, fills Engage.pendingIntentData
 * from the colleague cache or a new Colleague, clears Engage.startupInProgress and then waits two
 * seconds.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;

import java.lang.ref.SoftReference;

import unnamed.Colleague;
import unnamed.ColleagueCache;

public final class StartupLoader implements Runnable
{
    protected static StartupLoader instance = null;
    private SoftReference<Context> contextRef;

    public static StartupLoader getInstance()
    {
        if( instance == null )
        {
            instance = new StartupLoader();
        }
        return instance;
    }

    public final void start(Context context)
    {
        // The thread runs the static instance, which is this object when start is called on the
        // result of getInstance.
        Thread loader = new Thread(instance);
        // Stored before the thread starts, and Thread.start guarantees run then sees the
        // reference.
        contextRef = new SoftReference<>(context);
        loader.start();
    }

    @Override
    public final void run()
    {
        try
        {
            SharedPreferences prefs = contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            prefs.getBoolean("last_logged_in", true);
            Context ct = contextRef.get();
            Utility.detectFingerprintSupport(ct);
            Utility.loadCredentials(prefs, ct);
            // The cache is consulted only when nothing is already pending. If it has no entry for
            // Engage.userId, a Colleague built from the user id and display name is used, so
            // pendingIntentData is non-null afterwards.
            if(Engage.pendingIntentData == null)
            {
                ColleagueCache.getInstance();
                Engage.pendingIntentData = ColleagueCache.getColleague(Engage.userId);
            }
            if(Engage.pendingIntentData == null)
            {
                Engage.pendingIntentData = new Colleague(Engage.userId, Engage.displayName);
            }
            // The flag is cleared before the two-second sleep, so code waiting on it is not held
            // up by the wait.
            Engage.startupInProgress = false;
            Thread.sleep(2000);
        }
        catch( InterruptedException e )
        {
            // Interrupted during the final wait; nothing left to do.
        }
    }

    /**
     * Runs the same fingerprint check and credential load as run, in the same order.
     */
    private static void restoreSession(SharedPreferences prefs, Context context)
    {
        Utility.detectFingerprintSupport(context);
        Utility.loadCredentials(prefs, context);
    }
}
