/*
 * Runnable that shows its message as a short toast through the application context.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowBriefToast implements Runnable
{
    final ResponseProcessor owner;
    final String message;

    ShowBriefToast(final ResponseProcessor processor, final String text)
    {
        owner = processor;
        message = text;
        
    }

    /**
     * Toast.makeText needs a Looper thread, and EngageApp.appRef must hold the application when
     * this runs.
     */
    public final void run()
    {
        Toast.makeText(EngageApp.appRef.get().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
