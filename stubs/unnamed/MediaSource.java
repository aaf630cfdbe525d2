// Stand-in for the media player library's media source (ExoPlayer 2's MediaSource, renamed `unnamed.MediaSource` by the
// first commit; not served): what a player is prepared with. Nothing is loaded or
// parsed; a source only keeps where its media is.
package unnamed;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
