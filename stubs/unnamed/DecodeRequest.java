// Stand-in for the image-loading library's decoding info (Universal Image Loader's ImageDecodingInfo, renamed
// `unnamed.DecodeRequest` by the first commit; not served): the cache key of the image,
// the size of the view it is for, where it is read from and how.
package unnamed;

import android.util.Size;

public final class DecodeRequest {
    private final String key;
    private final Size targetSize;
    final String uri;
    final DisplayOptions options;
    final java.io.File cacheFile;

    DecodeRequest(String key, String uri, Size targetSize, DisplayOptions options, java.io.File cacheFile) {
        this.key = key;
        this.uri = uri;
        this.targetSize = targetSize;
        this.options = options;
        this.cacheFile = cacheFile;
    }

    public String getKey() {
        return key;
    }

    public Size getTargetSize() {
        return targetSize;
    }
}
