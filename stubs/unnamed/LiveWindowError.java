// Stand-in for the media player library's behind-live-window error (ExoPlayer 2's BehindLiveWindowException, renamed `unnamed.LiveWindowError` by the
// first commit; not served).
package unnamed;

import java.io.IOException;

public final class LiveWindowError extends IOException {
    LiveWindowError() {
        super();
    }
}
