// Stand-in for ExoPlayer 2's TrackGroupArray (not served): the groups of tracks a source exposes.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public final int length;

    TrackGroupArray(int length) {
        this.length = length;
    }
}
