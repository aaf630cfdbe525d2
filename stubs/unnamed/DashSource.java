// Stand-in for the media player library's DASH source (DashMediaSource, renamed
// `unnamed.DashSource` by the first commit; not served): keeps where its media is; nothing is loaded.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class DashSource implements PlayerMediaSource {
    private final Uri uri;
    private final AudioWaveTask manifestDataSourceFactory;
    private final DashChunkFactory chunkSourceFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public DashSource(Uri uri, AudioWaveTask manifestDataSourceFactory, DashChunkFactory chunkSourceFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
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
