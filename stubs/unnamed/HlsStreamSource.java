// Stand-in for the media player library's HLS source (HlsMediaSource, renamed
// `unnamed.HlsStreamSource` by the first commit; not served): keeps where its media is; nothing is loaded.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class HlsStreamSource implements PlayerMediaSource {
    private final Uri uri;
    private final AudioWaveTask dataSourceFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public HlsStreamSource(Uri uri, AudioWaveTask dataSourceFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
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
