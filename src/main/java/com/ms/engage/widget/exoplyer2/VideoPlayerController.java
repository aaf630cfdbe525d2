package com.ms.engage.widget.exoplyer2;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Logs the player's events, with the time since it was created. The screens also hand it to the
 * player as its renderer listener.
 */
public final class VideoPlayerController implements Player.EventListener, VideoRendererEventListener, AudioRendererEventListener,
        MetadataOutput, TextOutput {
    private static final String TAG = "VideoPlayerController";

    private final DefaultTrackSelector trackSelector;
    private final long startTimeMs;

    public VideoPlayerController(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        this.startTimeMs = SystemClock.elapsedRealtime();
    }

    private String sessionTime() {
        return String.valueOf((SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + sessionTime() + ", " + playWhenReady + ", " + state + "]");
    }

    @Override
    public final void onPositionDiscontinuity() {
        Log.d(TAG, "positionDiscontinuity");
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "playerFailed [" + sessionTime() + "]", error);
    }
}
