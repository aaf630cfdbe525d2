// Stand-in for the media player library's SmoothStreaming source (SsMediaSource, renamed
// `unnamed.SmoothStreamSource` by the first commit; not served): keeps where its media is; nothing is loaded.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class SmoothStreamSource implements PlayerMediaSource {
    private final Uri uri;
    private final AudioWaveTask manifestDataSourceFactory;
    private final SmoothChunkFactory chunkSourceFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public SmoothStreamSource(Uri uri, AudioWaveTask manifestDataSourceFactory, SmoothChunkFactory chunkSourceFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.chunkSourceFactory = chunkSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
