// Stand-in for the media player library's timeline (ExoPlayer 2's Timeline, renamed `unnamed.PlayerTimeline` by the
// first commit; not served): the windows a prepared source plays.
package unnamed;

public class PlayerTimeline {
    private final int windowCount;

    PlayerTimeline(int windowCount) {
        this.windowCount = windowCount;
    }

    /** The number of windows. */
    public int getWindowCount() {
        return windowCount;
    }

    /** getWindowCount under the name some listeners call it by. */
    public int getCount() {
        return windowCount;
    }
}
