// Stand-in for the media player library's default data source factory (renamed
// `unnamed.ImageRequestFactory` by the first commit; not served): serves local and asset uris
// itself and hands network uris to its HTTP factory.
package unnamed;

import android.content.Context;

public class ImageRequestFactory implements AudioWaveTask {

    private final Context context;
    private final EmptyHolderFactory listener;
    private final AudioWaveTask baseFactory;

    public ImageRequestFactory(Context context, EmptyHolderFactory listener, AudioWaveTask baseFactory) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.baseFactory = baseFactory;
    }
}
