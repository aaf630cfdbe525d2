// Stand-in for the media player library's player factory (ExoPlayer 2's ExoPlayerFactory, renamed `unnamed.ExoPlayerFactory` by the
// first commit; not served): a builds a player.
package unnamed;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static ImageCache a(RendererFactory renderersFactory, DefaultTrackSelector trackSelector, LoadControlConfig loadControl) {
        return new ImageCache(renderersFactory.rendererTrackTypes(), trackSelector, loadControl);
    }
}
