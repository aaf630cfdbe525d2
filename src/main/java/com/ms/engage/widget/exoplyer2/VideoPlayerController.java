package com.ms.engage.widget.exoplyer2;

import android.os.SystemClock;
import android.util.Log;

import unnamed.AudioEventListener;
import unnamed.DefaultTrackSelector;
import unnamed.MetadataEventListener;
import unnamed.MetadataOutputListener;
import unnamed.PlaybackError;
import unnamed.SendDialogDismissListener;
import unnamed.TextEventListener;
import unnamed.TextOutputListener;
import unnamed.VideoEventListener;

/**
 * Logs the player's events, with the time since it was created. The screens also hand it to the
 * player as its renderer listener.
 */
public final class VideoPlayerController implements SendDialogDismissListener, VideoEventListener, AudioEventListener,
        MetadataEventListener, TextEventListener, MetadataOutputListener, TextOutputListener {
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
    public final void onPlayerError(PlaybackError error) {
        Log.e(TAG, "playerFailed [" + sessionTime() + "]", error);
    }
}
