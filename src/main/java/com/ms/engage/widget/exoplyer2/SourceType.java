package com.ms.engage.widget.exoplyer2;

/**
 * Which source StreamingView is trying: the HLS stream first, then the mp4, then a last status
 * request. 0 means none is being tried.
 */
final class SourceType {
    static final int STATUS_M3U8 = 1;
    static final int STATUS_MP4 = 2;
    static final int STATUS_LAST = 3;

    private SourceType() {
    }
}
