// Stand-in for the media player library's load control (DefaultLoadControl, renamed
// `unnamed.PlayerLoadControl` by the first commit; not served).
package unnamed;

public final class PlayerLoadControl extends LoadControlConfig {
    public PlayerLoadControl(bah allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs) {
        super(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs);
    }
}
