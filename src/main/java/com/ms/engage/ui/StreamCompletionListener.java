/*
 * When playback finishes, marks the streaming screen as completed before closing it, so the flag
 * is already set when finish runs.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;

final class StreamCompletionListener implements MediaPlayer.OnCompletionListener {
    final StreamingViewOld view;

    StreamCompletionListener(StreamingViewOld streamingViewOld) {
        view = streamingViewOld;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        view.completed = true;
        view.finish();
    }
}
