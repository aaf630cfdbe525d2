// Stand-in for the media player library's progressive (extractor) source (ExoPlayer 2's ExtractorMediaSource under its obfuscated name, renamed `unnamed.aqo` by the
// first commit; not served).
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class aqo implements MediaSource {
    private final Uri uri;
    private final AudioWaveTask dataSourceFactory;
    private final aho extractorsFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public aqo(Uri uri, AudioWaveTask dataSourceFactory, aho extractorsFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
