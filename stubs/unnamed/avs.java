// Stand-in for the media player library's SmoothStreaming source (ExoPlayer 2's SsMediaSource under its obfuscated name, renamed `unnamed.avs` by the
// first commit; not served).
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class avs implements MediaSource {
    private final Uri uri;
    private final AudioWaveTask manifestDataSourceFactory;
    private final ChunkSourceFactory chunkSourceFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public avs(Uri uri, AudioWaveTask manifestDataSourceFactory, ChunkSourceFactory chunkSourceFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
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
