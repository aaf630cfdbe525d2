// Stand-in for the media player library's progressive (extractor) source (ExtractorMediaSource, renamed
// `unnamed.ExtractorSource` by the first commit; not served): keeps where its media is; nothing is loaded.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public final class ExtractorSource implements PlayerMediaSource {
    private final Uri uri;
    private final AudioWaveTask dataSourceFactory;
    private final DefaultExtractors extractorsFactory;
    private final Handler eventHandler;
    private final SendDialogDismissListener eventListener;

    public ExtractorSource(Uri uri, AudioWaveTask dataSourceFactory, DefaultExtractors extractorsFactory, Handler eventHandler, SendDialogDismissListener eventListener) {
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
