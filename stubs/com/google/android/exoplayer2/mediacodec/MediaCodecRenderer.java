// Stand-in for ExoPlayer 2's MediaCodecRenderer (not served): its DecoderInitializationException,
// the error of a decoder that could not be set up.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

    public static final class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
            super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
