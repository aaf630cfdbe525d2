// Stand-in for the media player library's playback error (ExoPlaybackException, renamed
// `unnamed.PlayerError` by the first commit; not served).
package unnamed;

public final class PlayerError extends Exception {
    PlayerError(Throwable cause) {
        super(cause);
    }
}
