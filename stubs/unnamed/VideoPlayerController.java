// Stand-in for the list-video library's player helper (toro's ExoPlayerViewHelper, renamed
// `unnamed.VideoPlayerController` where unnamed.VideoViewHolder uses it, with setListener,
// restoreState and resume for VideoPlayerHelper's addListener, initialize and play).
package unnamed;

import android.net.Uri;

import im.ene.toro.widget.Container;

public class VideoPlayerController extends VideoPlayerHelper {

    public VideoPlayerController(Container container, Playable playable, Uri uri) {
        super(container, playable, uri);
    }

    public void setListener(SendDialogDismissListener listener) {
        addListener(listener);
    }

    public void restoreState(PlaybackState state) {
        initialize(state);
    }

    public void resume() {
        play();
    }
}
