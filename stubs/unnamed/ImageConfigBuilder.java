// Stand-in for the image-loading library's configuration builder (Universal Image Loader's ImageLoaderConfiguration.Builder, renamed
// `unnamed.ImageConfigBuilder` by the first commit; not served). The
// first commit's files call several of its setters under two names; both are here.
package unnamed;

import android.content.Context;

public final class ImageConfigBuilder {
    final Context context;
    DisplayOptions defaultOptions;
    BitmapDecoder decoder;
    ImageTransform fileNames;
    boolean singleSizeCache;
    boolean lowPriorityThreads;
    boolean debugLogs;
    long diskCacheSize = 50L * 1024 * 1024;
    ImageCacheType cacheType = ImageCacheType.STANDARD;

    public ImageConfigBuilder(Context context) {
        this.context = context;
    }

    public ImageConfigBuilder defaultDisplayOptions(DisplayOptions options) {
        this.defaultOptions = options;
        return this;
    }

    public ImageConfigBuilder displayOptions(DisplayOptions options) {
        return defaultDisplayOptions(options);
    }

    /** One bitmap per uri in the memory cache, whatever the view size. */
    public ImageConfigBuilder singleSizeCache() {
        this.singleSizeCache = true;
        return this;
    }

    public ImageConfigBuilder imageTransform(ImageTransform fileNames) {
        this.fileNames = fileNames;
        return this;
    }

    public ImageConfigBuilder transform(ImageTransform fileNames) {
        return imageTransform(fileNames);
    }

    public ImageConfigBuilder lowPriorityThreads() {
        this.lowPriorityThreads = true;
        return this;
    }

    public ImageConfigBuilder cacheType(ImageCacheType cacheType) {
        this.cacheType = cacheType;
        return this;
    }

    public ImageConfigBuilder useMemoryCache() {
        return this;
    }

    public ImageConfigBuilder diskCacheSize(int bytes) {
        this.diskCacheSize = bytes;
        return this;
    }

    public ImageConfigBuilder writeDebugLogs() {
        this.debugLogs = true;
        return this;
    }

    public ImageConfigBuilder imageDownloader(BitmapDecoder decoder) {
        this.decoder = decoder;
        return this;
    }

    public ImageConfigBuilder loader(BitmapDecoder decoder) {
        return imageDownloader(decoder);
    }

    public ImageConfig build() {
        return new ImageConfig(this);
    }
}
