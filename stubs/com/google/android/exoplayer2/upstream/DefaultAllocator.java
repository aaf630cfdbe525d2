// Stand-in for ExoPlayer 2's DefaultAllocator (not served): the load control's buffer allocator.
package com.google.android.exoplayer2.upstream;

public class DefaultAllocator {
    private final boolean trimOnReset;

    public DefaultAllocator(boolean trimOnReset) {
        this.trimOnReset = trimOnReset;
    }
}
