// Stand-in for ExoPlayer 2's ExoPlayer (not served): what SimpleExoPlayer answers about its
// position.
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
    int getCurrentWindowIndex();

    boolean isCurrentWindowSeekable();

    long getCurrentPosition();
}
