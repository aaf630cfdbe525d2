package com.ms.engage.ui;

import android.media.MediaPlayer;

import com.ms.engage.ViewIds;

/**
 * End of the audio preview in AttachmentPreviewActivity: the ticker stops and the controls go back
 * to their start. The next tap on play starts the same file again from the beginning.
 */
final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AttachmentPreviewActivity activity;

    AudioCompletionListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.isAudioPlaying = false;
        activity.uiHandler.removeCallbacks(activity.playbackTicker);
        activity.audioPlayPauseButton.setImageResource(ViewIds.ic_attachment_play);
        activity.seekBar.setProgress(0);
        activity.audioTimeView.setText(String.format("%02d:%02d", 0, 0));
    }
}
