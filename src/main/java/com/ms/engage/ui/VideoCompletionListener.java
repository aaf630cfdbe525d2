package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * End of the video preview in AttachmentPreviewActivity: the play button shows again and there is
 * no position left to restore.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final AttachmentPreviewActivity activity;

    VideoCompletionListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.playButton.setVisibility(View.VISIBLE);
        activity.resumePosition = -1;
    }
}
