// Stand-in for the list-video library's default player selector (toro's PlayerSelector.DEFAULT,
// renamed `unnamed.VideoPlayerSelector` where the feed and compose screens set it, under the names
// DEFAULT_SELECTOR and DEFAULT).
package unnamed;

public final class VideoPlayerSelector {

    public static final PlayerSelector DEFAULT_SELECTOR = PlayerSelector.DEFAULT;
    public static final PlayerSelector DEFAULT = PlayerSelector.DEFAULT;

    private VideoPlayerSelector() {
    }
}
