/*
 * Dismisses the shared progress dialog on every info event from the player. StreamPreparedListener
 * attaches it once the player is prepared.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;

final class StreamInfoListener implements MediaPlayer.OnInfoListener {
    final StreamPreparedListener owner;

    StreamInfoListener(StreamPreparedListener streamPreparedListener) {
        owner = streamPreparedListener;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        new StringBuilder("setOnInfoListener---::").append(i).append(i2);
        if (StreamingViewOld.progressDialog != null) {
            StreamingViewOld.progressDialog.dismiss();
        }
        // Returns false, so the event counts as unhandled.
        return false;
    }
}
