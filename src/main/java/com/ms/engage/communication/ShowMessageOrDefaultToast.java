/*
 * Runnable that shows its message as a long toast, or the DEFAULT_ERROR_MESSAGE resource when
 * there is no text.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

final class ShowMessageOrDefaultToast implements Runnable
{
    final ResponseProcessor owner;
    final String message;

    ShowMessageOrDefaultToast(final ResponseProcessor processor, final String message)
    {
        owner = processor;
        this.message = message;
        
    }

    public final void run()
    {
    	// Only null or "" falls back to the default; a message of " " is shown as is.
    	if(message!=null&& !message.isEmpty())
    		Toast.makeText(EngageApp.appRef.get().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    	else
    		Toast.makeText(EngageApp.appRef.get().getApplicationContext(), EngageApp.appRef.get().getApplicationContext().getString(StringIds.DEFAULT_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
    }
}
