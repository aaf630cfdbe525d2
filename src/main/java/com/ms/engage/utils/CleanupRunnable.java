/*
 * Runnable that shows the low-memory toast using the application context of the instance held by
 * EngageApp.
 */
package com.ms.engage.utils;

import com.ms.engage.EngageApp;

final class CleanupRunnable
		implements Runnable
{
	final MemoryMonitorTask owner;
	
	CleanupRunnable(MemoryMonitorTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		Utility.showLowMemoryToast(EngageApp.instance.get().getApplicationContext());
	}
}
