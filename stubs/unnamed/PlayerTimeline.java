// Stand-in for the media player library's timeline (ExoPlayer 2's Timeline, renamed `unnamed.PlayerTimeline` by the
// first commit; not served): the windows a prepared source plays.
package unnamed;

public class PlayerTimeline {
    PlayerTimeline() {
    }
}
