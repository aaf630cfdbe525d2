/*
 * Timer task that reads an FFT capture from the visualizer, turns two of its bytes into one
 * amplitude, and posts it as a Float to the adapter's uiHandler.
 */
package com.ms.engage.ui;

import android.media.audiofx.Visualizer;
import android.os.Message;

import java.util.TimerTask;

final class VisualizerTimerTask extends TimerTask {
    final ChatMessageAdapter adapter;
    final Visualizer visualizer;

    VisualizerTimerTask(ChatMessageAdapter chatMessageAdapter, Visualizer visualizer) {
        this.adapter = chatMessageAdapter;
        this.visualizer = visualizer;
    }

    @Override
    public void run() {
        byte[] bytes = new byte[Visualizer.getMaxCaptureRate()];
        visualizer.getFft(bytes);
        // Magnitude of bytes 0 and 3 scaled by 150; for example, values 3 and 4 give 5, sent as
        // 750.
        float sqrt = (float) Math.sqrt(Math.pow(bytes[0], 2) + Math.pow(bytes[3], 2));
        Message message = new Message();
        message.obj = sqrt * 150.0f;
        adapter.uiHandler.sendMessage(message);
    }
}
