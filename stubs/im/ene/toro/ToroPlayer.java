// Stand-in for toro's ToroPlayer (not served): a list item that im.ene.toro.widget.Container
// prepares, plays, pauses and releases. The first commit's players implement its methods under
// several names (e.g. play as resumePlayback, getPlayerOrder as currentPosition or
// getItemPosition); each name the container calls hands on to the other names by default, so a
// player overrides whichever name it uses.
package im.ene.toro;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public interface ToroPlayer {

    @NonNull
    default View getPlayerView() {
        return getPlayerView2();
    }

    default View getPlayerView2() {
        throw new UnsupportedOperationException("no player view");
    }

    @NonNull
    default PlaybackInfo getPlaybackState() {
        return createMediaState();
    }

    default PlaybackInfo createMediaState() {
        return getPlaybackInfo();
    }

    default PlaybackInfo getPlaybackInfo() {
        return new PlaybackInfo();
    }

    default void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackState) {
        initializePlayer(container, playbackState);
    }

    default void initializePlayer(@NonNull Container container, @Nullable PlaybackInfo playbackState) {
        attachPlayer(container, playbackState);
    }

    default void attachPlayer(@NonNull Container container, @Nullable PlaybackInfo playbackState) {
    }

    default void play() {
        resumePlayback();
    }

    default void resumePlayback() {
    }

    default void pause() {
        pausePlayback();
    }

    default void pausePlayback() {
    }

    boolean isPlaying();

    default void release() {
        releasePlayer();
    }

    default void releasePlayer() {
    }

    default boolean wantsToPlay() {
        return isVisibleEnough();
    }

    default boolean isVisibleEnough() {
        return false;
    }

    default int getPlayerOrder() {
        return currentPosition();
    }

    default int currentPosition() {
        return getItemPosition();
    }

    default int getItemPosition() {
        return -1;
    }

    default void onSettled() {
    }
}
