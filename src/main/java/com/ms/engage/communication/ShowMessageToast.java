/*
 * Runnable that shows its message as a long toast through the application context.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowMessageToast implements Runnable
{
    final ResponseProcessor owner;
    final String message;

    ShowMessageToast(final ResponseProcessor processor, final String message)
    {
        owner = processor;
        this.message = message;
        
    }

    /**
     * Toast.makeText needs a Looper thread, and EngageApp.appRef must hold the application when
     * this runs.
     */
    public final void run()
    {
        Toast.makeText(EngageApp.appRef.get().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
