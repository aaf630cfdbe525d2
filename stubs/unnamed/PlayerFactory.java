// Stand-in for the media player library's player factory (ExoPlayerFactory, renamed
// `unnamed.PlayerFactory` by the first commit; not served).
package unnamed;

public final class PlayerFactory {

    private PlayerFactory() {
    }

    public static ImageCache newSimpleInstance(RendererFactory renderersFactory, DefaultTrackSelector trackSelector, LoadControlConfig loadControl) {
        return ExoPlayerFactory.a(renderersFactory, trackSelector, loadControl);
    }
}
