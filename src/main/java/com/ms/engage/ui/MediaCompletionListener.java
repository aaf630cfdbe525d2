/*
 * When the media player reaches the end of its source, stops the adapter's audio playback, passing
 * false to stopAudioPlayback.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final ChatMessageAdapter adapter;
    MediaCompletionListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        adapter.stopAudioPlayback(false);
    }
}
