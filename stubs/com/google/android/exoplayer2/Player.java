// Stand-in for ExoPlayer 2's Player (not served): its EventListener, the callbacks a player sends
// its listeners. Every callback has an empty default, as in later versions of the library, so a
// listener overrides the ones it needs. The first commit's files name the state callback also
// onPlaybackAction; the player calls both.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlaybackAction(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity() {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }

        default void onRenderedFirstFrame() {
        }

        default void onCuesChanged(CueGroup cues) {
        }

        /** Sent by toro's ExoPlayerViewHelper when it has released its player. */
        default void onPlayerReleased() {
        }
    }
}
