// Stand-in for ExoPlayer 2's C (not served): its constants.
package com.google.android.exoplayer2;

public final class C {

    /** A time or position that is not set. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
