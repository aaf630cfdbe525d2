// Stand-in for the media player library's playback parameters (ExoPlayer 2's PlaybackParameters, renamed `unnamed.PlaybackParams` by the
// first commit; not served): speed and pitch.
package unnamed;

public final class PlaybackParams {
    final float speed;
    final float pitch;

    PlaybackParams(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
