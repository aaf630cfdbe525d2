// Stand-in for the media player library's load control (ExoPlayer 2's DefaultLoadControl, renamed `unnamed.LoadControlConfig` by the
// first commit; not served): how much media to buffer.
package unnamed;

public class LoadControlConfig {
    private final bah allocator;
    private final long minBufferUs;
    private final long maxBufferUs;
    private final long bufferForPlaybackUs;

    public LoadControlConfig(bah allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs) {
        this.allocator = allocator;
        this.minBufferUs = minBufferMs * 1000L;
        this.maxBufferUs = maxBufferMs * 1000L;
        this.bufferForPlaybackUs = bufferForPlaybackMs * 1000L;
    }
}
