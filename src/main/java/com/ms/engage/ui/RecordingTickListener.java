/*
 * Chronometer tick handler for video recording. On each tick it works out the whole seconds
 * elapsed since the start time, stops recording once the limit is reached, and otherwise blinks
 * the recording dot and shows the elapsed time.
 */
package com.ms.engage.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

import com.ms.engage.utils.PrefKeys;

final class RecordingTickListener implements android.widget.Chronometer.OnChronometerTickListener
{
	final CameraActivity activity;
	final long startTime;

	RecordingTickListener(CameraActivity cameraactivity, long l)
	{
		super();
		activity = cameraactivity;
		startTime = l;
	}

	@Override
	public final void onChronometerTick(Chronometer chronometer)
	{
		activity.lastTick = (SystemClock.elapsedRealtime() - startTime) / 1000L;
		// Whole seconds are turned back into milliseconds and compared with three video duration
		// units. Recording stops on the first tick that reaches or passes that limit.
		if (activity.lastTick * 1000L >= PrefKeys.VIDEO_DURATION_UNIT * 3)
		{
			activity.stopRecording();
			return;
		}
		// Blink the recording indicator every other second
		if (activity.lastTick % 2L == 0L)
			activity.recordingDot.setVisibility(View.VISIBLE);
		else
			activity.recordingDot.setVisibility(View.INVISIBLE);
		String s;
			// The time is shown as "00:MM:SS"; for example, 75 seconds shows as "00:01:15".
			// Minutes are not carried into hours.
			s = (new StringBuilder()).append(String.format("00:%02d", new Object[] {
				Long.valueOf(activity.lastTick / 60L)
			})).append(":").toString();
			s += (String.format("%02d", new Object[] {
				Long.valueOf(activity.lastTick % 60L)
			}));
		activity.recordingTimer.setText(s);
	}
}
