/*
 * Once the player is prepared, it seeks to the millisecond offset held in
 * playingMessage.retryCount and passes the player to startVisualizer. playingMessage must already
 * be set.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;

/**
 * The type Media prepared listener 2.
 *
 */
final class MediaPreparedListener2 implements MediaPlayer.OnPreparedListener {
	final ChatMessageAdapter2 adapter;

	MediaPreparedListener2(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(adapter.playingMessage.retryCount);
		adapter.startVisualizer(mediaPlayer);
	}
}
