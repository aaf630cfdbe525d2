// Stand-in for ExoPlayer 2's MediaCodecUtil (not served): its DecoderQueryException, the error of
// a failed query of the device's media codecs.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    public static final class DecoderQueryException extends Exception {
        DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
