package com.ms.engage.ui;

import android.media.MediaPlayer;

/**
 * Audio preview of AttachmentPreviewActivity is prepared: the seek bar spans the file's duration.
 */
final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final AttachmentPreviewActivity activity;

    AudioPreparedListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        activity.seekBar.setMax(mp.getDuration());
        activity.seekBar.setProgress(0);
    }
}
