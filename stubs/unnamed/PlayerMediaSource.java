// Stand-in for the media player library's media source (MediaSource, renamed
// `unnamed.PlayerMediaSource` by the first commit; not served).
package unnamed;

public interface PlayerMediaSource extends MediaSource {
}
