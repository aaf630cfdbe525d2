/*
 * On a media player error, marks the video as failed and shows a long toast. If a video view
 * exists, it also stops it, clears its source and background, and paints it in the error colour.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.ms.engage.R;

final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        activity.handleVideoError();
        Toast.makeText(activity.activityRef.get(), R.string.video_play_error, Toast.LENGTH_LONG).show();
        if (activity.videoView != null) {
            activity.videoView.stopPlayback();
            activity.resetVideoState();
            activity.videoView.setBackgroundDrawable(null);
            activity.videoView.setVideoURI(null);
            activity.videoView.setBackgroundColor(activity.activityRef.get().getResources().getColor(R.color.video_error_background));
        }

        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called for this failure.
        return true;
    }

    PreviewErrorListener(final AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    final AttachmentPreviewActivity activity;
}
