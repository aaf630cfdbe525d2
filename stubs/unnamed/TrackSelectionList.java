// Stand-in for the media player library's track array (TrackSelectionArray, renamed
// `unnamed.TrackSelectionList` by the first commit; not served).
package unnamed;

public final class TrackSelectionList {
    public final int length;

    TrackSelectionList(int length) {
        this.length = length;
    }
}
