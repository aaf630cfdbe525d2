/*
 * On each chronometer tick, checks whether 30 seconds have passed since recordTimer's base. Once
 * they have, the record panel becomes 120 dp tall, the audio limit notice appears, audio recording
 * is paused, and the timer text slides 50 dp down over one second and takes the limit color.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.TextView;

import com.ms.engage.ViewIds2;
import com.ms.engage.ColorIds;
import com.ms.engage.utils.UiUtils;

import java.util.concurrent.TimeUnit;

final class ShortRecordingTickListener
implements android.widget.Chronometer.OnChronometerTickListener
{
	ShortRecordingTickListener(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	public final void onChronometerTick(Chronometer chronometer)
	{
		// Elapsed milliseconds are truncated to whole seconds: 30999 ms gives 30 and trips the
		// check, 29500 ms gives 29 and does not.
		if(TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - screen.recordTimer.getBase()) >= 30L)
		{
			screen.findViewById(ViewIds2.record_panel).getLayoutParams().height = UiUtils.dpToPixels((Context)screen.activityRef.get(), 120F);
			screen.findViewById(ViewIds2.audio_limit_notice).setVisibility(View.VISIBLE);
			screen.pauseAudioRecording();
			TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, UiUtils.dpToPixels((Context)screen.activityRef.get(), 50F));
			translateanimation.setDuration(1000L);
			// Keeps the timer text at its moved position after the animation instead of jumping
			// back.
			translateanimation.setFillAfter(true);
			TextView textview = (TextView)screen.findViewById(ViewIds2.record_timer_text);
			textview.startAnimation(translateanimation);
			textview.setTextColor(screen.getResources().getColor(ColorIds.limit_reached_text));
		}
	}

	final MAComposeScreen screen;
}
