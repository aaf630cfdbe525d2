// Stand-in for the media player library's HLS source (HlsMediaSource, renamed
// `unnamed.HlsSource` by the first commit; not served): keeps where its media is; nothing is loaded.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class HlsSource implements PlayerMediaSource {
    private final Uri uri;
    private final AudioWaveTask dataSourceFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public HlsSource(Uri uri, AudioWaveTask dataSourceFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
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
