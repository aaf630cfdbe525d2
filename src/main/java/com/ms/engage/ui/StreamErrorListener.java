/*
 * On a playback error, hides the shared progress dialog, stops the video view, and then stops,
 * resets and releases the player. Any exception thrown during this teardown is logged and not
 * rethrown.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;

import unnamed.ErrorLogger;

final class StreamErrorListener implements MediaPlayer.OnErrorListener {
    final StreamingViewOld view;

    StreamErrorListener(StreamingViewOld streamingViewOld) {
        view = streamingViewOld;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        if (StreamingViewOld.progressDialog != null) {
            StreamingViewOld.progressDialog.dismiss();
        }
        try {
            view.videoView.stopPlayback();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Returning false tells MediaPlayer the error was not handled, so a registered completion
        // listener is then called.
        return false;
    }
}
