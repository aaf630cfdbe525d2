// Stand-in for the media player library's player event listener (ExoPlayer 2's
// Player.EventListener, renamed `unnamed.SendDialogDismissListener` by the first commit; not
// served): the callbacks a player sends its listeners. Every callback has an empty default, as in
// later versions of the library, so a listener overrides the ones it needs. The first commit's
// files name some of the library's types differently (PlayerTimeline / PlaybackTimeline,
// TrackGroups / TrackGroupList, PlaybackError / PlayerError / PlayerException, PlaybackParams /
// PlaybackSettings, PlayerCues / CueGroup) and the state callback also as onPlaybackAction; the
// player calls each form it has something for.
package unnamed;

public interface SendDialogDismissListener {

    default void onTimelineChanged(PlayerTimeline timeline, Object manifest) {
    }

    default void onTimelineChanged(PlaybackTimeline timeline, Object manifest) {
    }

    default void onTracksChanged(TrackGroups trackGroups, TrackSelections trackSelections) {
    }

    default void onTracksChanged(TrackGroupList trackGroups, TrackSelectionList trackSelections) {
    }

    default void onLoadingChanged(boolean isLoading) {
    }

    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    default void onPlaybackAction(boolean playWhenReady, int playbackState) {
    }

    default void onRepeatModeChanged(int repeatMode) {
    }

    default void onPlayerError(PlaybackError error) {
    }

    default void onPlayerError(PlayerError error) {
    }

    default void onPlayerError(PlayerException error) {
    }

    default void onPositionDiscontinuity() {
    }

    default void onPlaybackParametersChanged(PlaybackParams playbackParameters) {
    }

    default void onPlaybackParametersChanged(PlaybackSettings playbackParameters) {
    }

    default void onSeekProcessed() {
    }

    default void onRenderedFirstFrame() {
    }

    default void onCuesChanged(PlayerCues cues) {
    }

    default void onCuesChanged(CueGroup cues) {
    }

    /** Sent by VideoPlayerHelper when it has released its player. */
    default void onPlayerReleased() {
    }
}
