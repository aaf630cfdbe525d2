// Stand-in for ExoPlayer 2's TrackSelectionArray (not served): the tracks selected per renderer.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;

    TrackSelectionArray(int length) {
        this.length = length;
    }
}
