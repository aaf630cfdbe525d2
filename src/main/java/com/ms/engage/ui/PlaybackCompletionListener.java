/*
 * When audio playback finishes, stops the periodic progress updates, resets the player and puts
 * the preview back in its idle look: seek bar and duration hidden, audio icon shown, play icon
 * restored, and the duration text set again.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.ms.engage.R;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.stopPlaybackUpdates();
        // The updates are stopped before the reset, so no ticker runs against the cleared player.
        activity.mediaPlayer.reset();
        activity.seekBar.setVisibility(View.GONE);
        activity.durationView.setVisibility(View.GONE);
        activity.audioIconView.setVisibility(View.VISIBLE);
        activity.audioPlayPauseButton.setImageResource(R.drawable.audio_play_icon);
        activity.setDurationText();
    }

    PlaybackCompletionListener(final AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    final AttachmentPreviewActivity activity;
}
