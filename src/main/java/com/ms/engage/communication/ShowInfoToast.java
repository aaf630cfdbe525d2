/*
 * Runnable that shows its message as a long toast through the application context.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowInfoToast implements Runnable
{
	final String message;
	final ResponseProcessor owner;

	ShowInfoToast(final ResponseProcessor processor, final String message)
	{
		owner = processor;
		this.message = message;
		
	}

	/**
	 * Toast.makeText needs a Looper thread; EngageApp.appRef must be set.
	 */
	public final void run()
	{
		Toast.makeText(EngageApp.appRef.get().getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
