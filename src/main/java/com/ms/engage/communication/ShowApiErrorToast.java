/*
 * Runnable that shows the error message from an API call's response as a short toast.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

import unnamed.ApiCall;

final class ShowApiErrorToast implements Runnable
{
	final ApiCall result;
    final ResponseProcessor owner;

    ShowApiErrorToast(final ResponseProcessor processor, final ApiCall result)
    {
        owner = processor;
        this.result = result;
        
    }

    /**
     * Reads result.response.errorMessage only when run executes, not when the task is built.
     */
    public final void run()
    {
        Toast.makeText(EngageApp.appRef.get().getApplicationContext(), result.response.errorMessage, Toast.LENGTH_SHORT).show();
    }
}
