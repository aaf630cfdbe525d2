// Stand-in for the media player library's decoder initialisation error (ExoPlayer 2's MediaCodecRenderer.DecoderInitializationException, renamed `unnamed.SourceException` by the
// first commit; not served).
package unnamed;

public final class SourceException extends Exception {
    public final String mimeType;
    public final boolean secureDecoderRequired;
    public final String decoderName;

    SourceException(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
        super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
        this.mimeType = mimeType;
        this.secureDecoderRequired = secureDecoderRequired;
        this.decoderName = decoderName;
    }
}
