package com.ms.engage.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.TimerTask;

import unnamed.ChatDataManager;

public final class MemoryMonitorTask
		extends TimerTask
		implements CacheCleanupListener
{
	private Handler handler;
	
	@Override
	public final void run()
	{
		// freeMemory() counts only the free space inside the heap that is currently allocated.
		ChatDataManager.memAvailable = Runtime.getRuntime().freeMemory();
		
		// below 1 MB of free memory: run the cleanup on a looper thread
		if (ChatDataManager.memAvailable < 1048576L)
		{
			// The Handler binds to the looper of a separate thread, which quits once the
			// posted cleanup has run, so the timer thread returns at once.
			HandlerThread cleanupThread = new HandlerThread("MemoryMonitorTask");
			cleanupThread.start();
			this.handler = new Handler(cleanupThread.getLooper());
			this.handler.post(new CleanupRunnable(this));
			cleanupThread.quitSafely();
			return;
		}
		new StringBuilder("run() - Cache.memAvailable ").append(ChatDataManager.memAvailable);
	}
	
	@Override
	public final void cleanUp()
	{
		Looper.prepare();
		this.handler = new Handler();
		this.handler.post(new CleanupRunnable(this));
		Looper.loop();
	}
}
