// Stand-in for the media player library's decoder query error (ExoPlayer 2's MediaCodecUtil.DecoderQueryException, renamed `unnamed.DecoderError` by the
// first commit; not served).
package unnamed;

public final class DecoderError extends Exception {
    DecoderError(Throwable cause) {
        super("Failed to query underlying media codecs", cause);
    }
}
