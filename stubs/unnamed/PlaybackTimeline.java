// Stand-in for the media player library's timeline (Timeline, renamed
// `unnamed.PlaybackTimeline` by the first commit; not served).
package unnamed;

public class PlaybackTimeline {
    PlaybackTimeline() {
    }
}
