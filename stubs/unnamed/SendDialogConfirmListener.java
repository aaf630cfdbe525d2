// Stand-in for the media player library's player factory (ExoPlayerFactory, renamed
// `unnamed.SendDialogConfirmListener` by the first commit; not served).
package unnamed;

public final class SendDialogConfirmListener {

    private SendDialogConfirmListener() {
    }

    public static ImageCache newPlayer(RendererFactory renderersFactory, DefaultTrackSelector trackSelector, LoadControlConfig loadControl) {
        return ExoPlayerFactory.a(renderersFactory, trackSelector, loadControl);
    }
}
