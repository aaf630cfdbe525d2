/*
 * Shows the play button again when the video reaches its end, so the user can start it once more.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.view.View;

final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public final void onCompletion(MediaPlayer mp) {
		activity.playButton.setVisibility(View.VISIBLE);
	}
	
	PreviewCompletionListener(final AttachmentPreviewActivity activity) {
		this.activity = activity;
	}
	
	final AttachmentPreviewActivity activity;
}
