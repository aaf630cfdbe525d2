// Stand-in for the media player library's playback error (ExoPlaybackException, renamed
// `unnamed.PlayerException` by the first commit; not served).
package unnamed;

public final class PlayerException extends Exception {
    PlayerException(Throwable cause) {
        super(cause);
    }
}
