/*
 * A timer task that samples the visualizer's FFT and posts one scaled magnitude to
 * adapter.uiHandlerBackup for the UI thread.
 */
package com.ms.engage.ui;

import android.media.audiofx.Visualizer;
import android.os.Message;

import java.util.TimerTask;

/**
 * The type Visualizer update task.
 *
 */
final class VisualizerUpdateTask extends TimerTask {
	final Visualizer visualizer;
	final ChatMessageAdapter2 adapter;

	VisualizerUpdateTask(ChatMessageAdapter2 adapter, Visualizer visualizer) {
		this.adapter = adapter;
		this.visualizer = visualizer;
	}

	@Override
	public final void run() {
		byte[] fft = new byte[Visualizer.getMaxCaptureRate()];
		this.visualizer.getFft(fft);
		// The bytes are signed, so each term is at most 128 squared. For example, fft[0]=3 and
		// fft[3]=4 give 5, which is posted as 750.0f.
		float maxDB = (float) Math.sqrt(Math.pow(fft[0], 2) + Math.pow(fft[3], 2));
		Message msg = new Message();
		msg.obj = maxDB * 150;
		adapter.uiHandlerBackup.sendMessage(msg);
	}
}
