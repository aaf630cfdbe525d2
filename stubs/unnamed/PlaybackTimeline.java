// Stand-in for the media player library's timeline (Timeline, renamed
// `unnamed.PlaybackTimeline` by the first commit; not served).
package unnamed;

public class PlaybackTimeline {
    private final int windowCount;

    PlaybackTimeline(int windowCount) {
        this.windowCount = windowCount;
    }

    /** The number of windows. */
    public int getCount() {
        return windowCount;
    }
}
