// Stand-in for the media player library's constants (ExoPlayer 2's com.google.android.exoplayer2.C;
// not served).
package com.google.android.exoplayer2;

public final class C {

    /** A time or position that is not set. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
