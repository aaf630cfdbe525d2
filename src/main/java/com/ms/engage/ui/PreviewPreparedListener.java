/*
 * Once the media is prepared, scales the seek bar to the track length in milliseconds and moves it
 * to the current position, which is the scale ProgressUpdater uses.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;

final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {
	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
	    activity.seekBar.setMax(mediaPlayer.getDuration());
	    activity.seekBar.setProgress(mediaPlayer.getCurrentPosition());
	}
	
	PreviewPreparedListener(final AttachmentPreviewActivity activity) {
		this.activity = activity;
	}
	
	final AttachmentPreviewActivity activity;
}
