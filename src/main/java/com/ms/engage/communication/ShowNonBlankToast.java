/*
 * Runnable that shows its message as a short toast, but only when it has visible text.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowNonBlankToast implements Runnable
{
    final ResponseProcessor owner;
    final String message;

    ShowNonBlankToast(final ResponseProcessor processor, final String text)
    {
        owner = processor;
        message = text;
        
    }

    public final void run()
    {
        // Null, "" and whitespace such as "   " all show nothing; " hi " is shown untrimmed.
        if(message != null && message.trim().length() != 0)
            Toast.makeText(EngageApp.appRef.get().getApplicationContext(), message, Toast.LENGTH_SHORT).show();	
    }
}
