/*
 * Handler that receives amplitude readings as Float message objects, feeds them to the waveform
 * view, and stops playback once the playing row leaves the recycler view's visible range.
 */
package com.ms.engage.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

final class LayoutPositionHandler extends Handler {
    final ChatMessageAdapter2 adapter;

    LayoutPositionHandler(ChatMessageAdapter2 chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public void handleMessage(final Message msg) {
        // msg.obj must hold a Float; any other object throws ClassCastException here.
        final float value = (Float) msg.obj;
        if (adapter.waveFormView != null) {
            adapter.waveFormView.updateAmplitude(value);
        }
        if (adapter.recyclerView != null) {
            adapter.layoutManager = (LinearLayoutManager) adapter.recyclerView.getLayoutManager();
            final int firstVisibleItemPosition = adapter.layoutManager.findFirstVisibleItemPosition();
            // Example: with items 10 to 20 visible, a lastPosition of 25 or 5 resets progress,
            // clears the playback views and schedules a refresh, while 15 leaves playback running.
            if (adapter.layoutManager.findLastVisibleItemPosition() < adapter.lastPosition || firstVisibleItemPosition > adapter.lastPosition) {
                adapter.resetProgress();
                adapter.clearPlaybackViews(false);
                adapter.scheduleRefresh();
            }
        }
        super.handleMessage(msg);
    }
}
