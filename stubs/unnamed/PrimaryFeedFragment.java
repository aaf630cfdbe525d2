// Stand-in for the media player library's DASH source (ExoPlayer 2's DashMediaSource, renamed `unnamed.PrimaryFeedFragment` by the
// first commit; not served).
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class PrimaryFeedFragment implements MediaSource {
    private final Uri uri;
    private final AudioWaveTask manifestDataSourceFactory;
    private final DataSourceFactoryWrapper chunkSourceFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public PrimaryFeedFragment(Uri uri, AudioWaveTask manifestDataSourceFactory, DataSourceFactoryWrapper chunkSourceFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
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
