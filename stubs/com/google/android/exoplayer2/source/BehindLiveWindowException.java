// Stand-in for ExoPlayer 2's BehindLiveWindowException (not served): a live stream's position has
// fallen behind what it still offers.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
    BehindLiveWindowException() {
        super();
    }
}
