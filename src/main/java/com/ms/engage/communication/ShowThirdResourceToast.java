/*
 * Runnable that shows the TIMEOUT_MESSAGE string resource as a long toast.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

final class ShowThirdResourceToast implements Runnable
{
	final ResponseProcessor owner;

	ShowThirdResourceToast(final ResponseProcessor processor)
	{
		owner = processor;
		
	}

	/**
	 * Unlike the other resource toasts, this uses LENGTH_LONG. The text is resolved when run
	 * executes.
	 */
	public final void run()
	{
		Toast.makeText(EngageApp.appRef.get().getApplicationContext(), EngageApp.appRef.get().getApplicationContext().getString(StringIds.TIMEOUT_MESSAGE), Toast.LENGTH_LONG).show();
	}
}
