package com.ms.engage.ui;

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
			// Orientation is locked to the current one before recording starts. API 17 and below
			// get fixed landscape (0); later versions get user landscape (11).
			if(screen.getResources().getConfiguration().orientation == 1)
				screen.setRequestedOrientation(1);
			else
			if(android.os.Build.VERSION.SDK_INT <= 17)
				screen.setRequestedOrientation(0);
			else
				screen.setRequestedOrientation(11);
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
