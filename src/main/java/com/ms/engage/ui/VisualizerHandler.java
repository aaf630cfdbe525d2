/*
 * Handler for amplitude readings posted as Float objects: it updates the waveform view and, once
 * the playing row's position falls outside the list's visible range, stops audio playback and
 * redraws the list.
 */
package com.ms.engage.ui;

import android.os.Handler;
import android.os.Message;

final class VisualizerHandler extends Handler {
    final ChatMessageAdapter adapter;

    VisualizerHandler(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        float floatValue = (Float) msg.obj;
        if (adapter.waveFormView != null) {
            adapter.waveFormView.updateAmplitude(floatValue);
        }
        // Stop playback once the playing row has scrolled out of view
        if (adapter.listView != null && (adapter.listView.getLastVisiblePosition() < adapter.playingPosition || adapter.listView.getFirstVisiblePosition() > adapter.playingPosition)) {
            adapter.stopAudioPlayback(false);
            adapter.notifyDataSetChanged();
        }
        super.handleMessage(msg);
    }
}
