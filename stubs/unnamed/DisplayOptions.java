// Stand-in for the image-loading library's display options (Universal Image Loader's DisplayImageOptions, renamed
// `unnamed.DisplayOptions` by the first commit; not served): how one image is loaded and
// shown. DisplayOptionsBuilder builds it.
package unnamed;

import android.graphics.Bitmap;

public final class DisplayOptions {
    final int placeholderRes;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean resetViewBeforeLoading;
    final boolean considerExif;
    final Bitmap.Config bitmapConfig;
    final ImageScaleType scaleType;

    DisplayOptions(DisplayOptionsBuilder builder) {
        this.placeholderRes = builder.placeholderRes;
        this.cacheInMemory = builder.cacheInMemory;
        this.cacheOnDisk = builder.cacheOnDisk;
        this.resetViewBeforeLoading = builder.resetViewBeforeLoading;
        this.considerExif = builder.considerExif;
        this.bitmapConfig = builder.bitmapConfig;
        this.scaleType = builder.scaleType;
    }
}
