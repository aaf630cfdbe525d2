// Stand-in for the media player library's track array (TrackGroupArray, renamed
// `unnamed.TrackGroupList` by the first commit; not served).
package unnamed;

public final class TrackGroupList {
    public final int length;

    TrackGroupList(int length) {
        this.length = length;
    }
}
