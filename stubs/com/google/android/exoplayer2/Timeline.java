// Stand-in for ExoPlayer 2's Timeline (not served): the windows a prepared source plays.
package com.google.android.exoplayer2;

public class Timeline {
    private final int windowCount;

    Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    /** The number of windows. */
    public int getWindowCount() {
        return windowCount;
    }

    /** getWindowCount under the name some listeners call it by. */
    public int getCount() {
        return windowCount;
    }
}
