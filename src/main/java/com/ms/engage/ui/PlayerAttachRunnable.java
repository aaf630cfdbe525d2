/*
 * Deferred task that, if a row is still marked as playing when it runs, finds that row's exo
 * player view and passes it with the stored URL, the playing message and the row to
 * ChatMessageAdapter.access$2700.
 */
package com.ms.engage.ui;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import com.ms.engage.ViewIds2;

final class PlayerAttachRunnable implements Runnable {
    final ChatMessageAdapter adapter;
    final String apiUrl;

    PlayerAttachRunnable(ChatMessageAdapter chatMessageAdapter, String str) {
        this.adapter = chatMessageAdapter;
        this.apiUrl = str;
    }

    @Override
    public void run() {
        if (adapter.playingView != null) {
            ChatMessageAdapter.access$2700(adapter, (SimpleExoPlayerView) adapter.playingView.findViewById(ViewIds2.exoPlayerView), apiUrl, adapter.playingMessage, adapter.playingView);
        }
    }
}
