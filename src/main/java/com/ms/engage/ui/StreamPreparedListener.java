/*
 * Once the player is prepared, starts the video unless it is already playing. It then attaches an
 * info listener that hides the progress dialog.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.os.Build;

final class StreamPreparedListener implements MediaPlayer.OnPreparedListener {
    final StreamingViewOld view;

    StreamPreparedListener(StreamingViewOld streamingViewOld) {
        view = streamingViewOld;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (!view.videoView.isPlaying()) {
            view.videoView.start();
            if (StreamingViewOld.progressDialog != null) {
                // The dialog is dismissed here only on API 15 and below; on newer versions
                // StreamInfoListener dismisses it.
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    StreamingViewOld.progressDialog.dismiss();
                }
            }
        }
        mediaPlayer.setOnInfoListener(new StreamInfoListener(this));
    }
}
