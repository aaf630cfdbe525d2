// Stand-in for ExoPlayer 2's MediaSource (not served): what a player is prepared with. Nothing is
// loaded or parsed; a source only keeps where its media is.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
