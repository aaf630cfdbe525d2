/*
 * Runs when audio playback finishes. If the adapter's playing message passes the mode and path
 * checks and its last bound holder is an audio row, it resets that row's play button and status
 * text to a completed, playable look. In every case it then resets progress, clears the playback
 * views and schedules a refresh.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;

/**
 * The type Media completion listener 2.
 *
 */
final class MediaCompletionListener2 implements MediaPlayer.OnCompletionListener {
	final ChatMessageAdapter2 adapter;

	MediaCompletionListener2(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		// Because && short-circuits, playingMessage is checked for null before any of its fields
		// are read.
		if (adapter.playingMessage != null && adapter.playingMessage.mode == 3 && !adapter.playingMessage.path.equals(Engage.currentPath) && adapter.lastViewHolder instanceof AudioViewHolder) {
			adapter.playingMessage.attachment.playState = 6;
			AudioViewHolder bh = (AudioViewHolder) adapter.lastViewHolder;
			ChatMessageAdapter2.access$2800(adapter, bh.playButton, adapter.playingMessage, bh.itemView, adapter.lastPosition2);
			bh.playButton.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.audio_play_icon, 0, 0);
			bh.playButton.setVisibility(View.VISIBLE);
			bh.statusText.setText(adapter.context.getString(StringIds.audio_completed_status));
			bh.statusText.setVisibility(View.VISIBLE);
			bh.playButton.setSelected(false);
			bh.playButton.setVisibility(View.VISIBLE);
		}
		adapter.resetProgress();
		adapter.clearPlaybackViews(false);
		adapter.scheduleRefresh();
	}
}
