// Stand-in for the media player library's playback error (ExoPlayer 2's ExoPlaybackException, renamed `unnamed.PlaybackError` by the
// first commit; not served): d is the type (0 source, 1 renderer, 2 unexpected);
// a() gives the source's IOException and b() the renderer's exception.
package unnamed;

import java.io.IOException;

public final class PlaybackError extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int d;

    PlaybackError(int type, Throwable cause) {
        super(cause);
        this.d = type;
    }

    public IOException a() {
        if (d != TYPE_SOURCE) throw new IllegalStateException();
        return (IOException) getCause();
    }

    public Exception b() {
        if (d != TYPE_RENDERER) throw new IllegalStateException();
        return (Exception) getCause();
    }
}
