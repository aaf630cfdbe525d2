/*
 * Starts PushService from its own thread, using the context supplied when the thread was built,
 * and logs any error instead of letting it end the thread.
 */
package com.ms.engage.breceiver;

import android.content.Context;
import android.content.Intent;

import com.ms.engage.communication.PushService;

import unnamed.ErrorLogger;

final class StartServiceThread extends Thread
{
    final Context context;
    final C2DMReceiver owner;

    StartServiceThread(final C2DMReceiver c2dmreceiver, final Context context)
    {
        owner = c2dmreceiver;
        this.context = context;
    }

    public final void run()
    {
        try
        {
            final Intent startIntent = new Intent(context, PushService.class);
            // startService can throw, for example IllegalStateException when the platform refuses
            // a background service start.
            context.startService(startIntent);
        }
        catch(Throwable t)
        {
            // Catching Throwable stops the failure from reaching the thread's uncaught-exception
            // handler.
            ErrorLogger.logError(t);
        }
    }
}
