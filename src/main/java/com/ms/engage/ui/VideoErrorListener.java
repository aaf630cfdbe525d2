package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * A video that can't be played in AttachmentPreviewActivity: videoErrored makes later taps on play
 * do nothing until another item is shown. Returning true keeps the system error dialog away.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final AttachmentPreviewActivity activity;

    VideoErrorListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        activity.videoErrored = true;
        activity.playButton.setVisibility(View.GONE);
        return true;
    }
}
