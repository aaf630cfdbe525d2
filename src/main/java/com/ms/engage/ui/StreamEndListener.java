/*
 * When the media player reports the end of playback, sets the screen's completed flag and then
 * closes the screen.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;

final class StreamEndListener implements MediaPlayer.OnCompletionListener {
    final StreamingViewOld view;

    StreamEndListener(StreamingViewOld streamingViewOld) {
        view = streamingViewOld;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        view.completed = true;
        view.finish();
    }
}
