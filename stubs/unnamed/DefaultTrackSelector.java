// Stand-in for the media player library's track selector (ExoPlayer 2's DefaultTrackSelector, renamed `unnamed.DefaultTrackSelector` by the
// first commit; not served): a() is the mapped track info of
// the current selection, null until a source's tracks are known (never here, as nothing is parsed).
package unnamed;

public class DefaultTrackSelector {
    private final AdaptiveSelectionFactory adaptiveTrackSelectionFactory;
    private azf currentMappedTrackInfo;

    public DefaultTrackSelector(AdaptiveSelectionFactory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public azf a() {
        return currentMappedTrackInfo;
    }
}
