// Stand-in for the media player library's SmoothStreaming source (SsMediaSource, renamed
// `unnamed.SmoothStreamingSource` by the first commit; not served): keeps where its media is; nothing is loaded.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class SmoothStreamingSource implements PlayerMediaSource {
    private final Uri uri;
    private final AudioWaveTask manifestDataSourceFactory;
    private final SmoothStreamingChunkFactory chunkSourceFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public SmoothStreamingSource(Uri uri, AudioWaveTask manifestDataSourceFactory, SmoothStreamingChunkFactory chunkSourceFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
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
