// Stand-in for the media player library's track group array (ExoPlayer 2's TrackGroupArray, renamed `unnamed.TrackGroups` by the
// first commit; not served): the groups of tracks a source exposes.
package unnamed;

public final class TrackGroups {
    public final int length;

    TrackGroups(int length) {
        this.length = length;
    }
}
