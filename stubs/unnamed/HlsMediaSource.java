// Stand-in for the media player library's HLS source (ExoPlayer 2's HlsMediaSource, renamed `unnamed.HlsMediaSource` by the
// first commit; not served).
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final AudioWaveTask dataSourceFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public HlsMediaSource(Uri uri, AudioWaveTask dataSourceFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
