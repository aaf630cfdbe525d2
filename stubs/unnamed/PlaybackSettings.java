// Stand-in for the media player library's playback parameters (PlaybackParameters, renamed
// `unnamed.PlaybackSettings` by the first commit; not served): speed and pitch.
package unnamed;

public final class PlaybackSettings {
    final float speed;
    final float pitch;

    PlaybackSettings(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
