/*
 * Locks the screen to its current orientation, then starts the media recorder, posts timerTick
 * after 100 ms and starts recordTimer. If any step throws, the exception is logged and
 * releaseMediaRecorder runs.
 */
package com.ms.engage.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import unnamed.ErrorLogger;

final class OrientationRunnable
implements Runnable
{
	OrientationRunnable(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	public final void run()
	{
		try
		{
			if(screen.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
			if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
				screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
			screen.mediaRecorder.start();
			screen.uiHandler.postDelayed(screen.timerTick, 100L);
			screen.recordTimer.start();
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
			screen.releaseMediaRecorder();
		}
	}

	final MAComposeScreen screen;
}
