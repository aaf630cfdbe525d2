/*
 * Runnable that shows the SERVER_ERROR_MESSAGE string resource as a short toast.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

final class ShowSecondResourceToast implements Runnable
{
	final ResponseProcessor owner;

	ShowSecondResourceToast(final ResponseProcessor processor)
	{
		owner = processor;
		
	}

	/**
	 * The text is resolved from resources when run executes, so it follows the current locale.
	 */
	public final void run()
	{
		Toast.makeText(EngageApp.appRef.get().getApplicationContext(), EngageApp.appRef.get().getApplicationContext().getString(StringIds.SERVER_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
	}
}
