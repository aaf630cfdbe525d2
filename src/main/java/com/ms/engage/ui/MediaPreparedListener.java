/*
 * Once the player is prepared, seeks to the audio message's saved position and starts sampling its
 * output: a Visualizer on the player's audio session is polled every 100 ms by a
 * VisualizerTimerTask on a new Timer stored in the adapter.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import java.util.Timer;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final ChatMessageAdapter adapter;

    MediaPreparedListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.seekTo((int) adapter.audioMessage.seekPosition);
        Visualizer visualizer = new Visualizer(mp.getAudioSessionId());
        visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
        // Visualizer settings such as the capture size can only change while it is disabled, hence
        // the disable, resize, enable order.
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
        visualizer.setEnabled(true);
        adapter.visualizerTimer = new Timer();
        adapter.visualizerTimer.scheduleAtFixedRate(new VisualizerTimerTask(adapter, visualizer), 0, 100);
    }
}
