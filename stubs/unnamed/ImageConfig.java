// Stand-in for the image-loading library's configuration (Universal Image Loader's ImageLoaderConfiguration, renamed
// `unnamed.ImageConfig` by the first commit; not served): what ImageLoader2 is set up
// with. ImageConfigBuilder builds it.
package unnamed;

import android.content.Context;

public final class ImageConfig {
    final Context context;
    final DisplayOptions defaultOptions;
    final BitmapDecoder decoder;
    final ImageTransform fileNames;
    final boolean singleSizeCache;
    final boolean lowPriorityThreads;
    final boolean debugLogs;
    final long diskCacheSize;
    final ImageCacheType cacheType;

    ImageConfig(ImageConfigBuilder builder) {
        this.context = builder.context.getApplicationContext();
        this.defaultOptions = builder.defaultOptions != null ? builder.defaultOptions : new DisplayOptionsBuilder().build();
        this.decoder = builder.decoder != null ? builder.decoder : new ImageRequestOptions(builder.debugLogs);
        this.fileNames = builder.fileNames != null ? builder.fileNames : new ImageTransform();
        this.singleSizeCache = builder.singleSizeCache;
        this.lowPriorityThreads = builder.lowPriorityThreads;
        this.debugLogs = builder.debugLogs;
        this.diskCacheSize = builder.diskCacheSize;
        this.cacheType = builder.cacheType;
    }
}
