// Stand-in for the image-loading library's display options builder (Universal Image Loader's DisplayImageOptions.Builder, renamed
// `unnamed.DisplayOptionsBuilder` by the first commit; not served). The
// first commit's files call several of its setters under two names; both are here.
package unnamed;

import android.graphics.Bitmap;

public final class DisplayOptionsBuilder {
    int placeholderRes;
    boolean cacheInMemory;
    boolean cacheOnDisk;
    boolean resetViewBeforeLoading;
    boolean considerExif;
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    ImageScaleType scaleType = ImageScaleType.DEFAULT;

    public DisplayOptionsBuilder placeholder(int drawableRes) {
        this.placeholderRes = drawableRes;
        return this;
    }

    public DisplayOptionsBuilder setPlaceholderImage(int drawableRes) {
        return placeholder(drawableRes);
    }

    public DisplayOptionsBuilder cacheInMemory() {
        this.cacheInMemory = true;
        return this;
    }

    public DisplayOptionsBuilder enableMemoryCache() {
        return cacheInMemory();
    }

    public DisplayOptionsBuilder cacheOnDisk() {
        this.cacheOnDisk = true;
        return this;
    }

    public DisplayOptionsBuilder enableDiskCache() {
        return cacheOnDisk();
    }

    /** Both caches on or off. */
    public DisplayOptionsBuilder cacheEnabled(boolean enabled) {
        this.cacheInMemory = enabled;
        this.cacheOnDisk = enabled;
        return this;
    }

    public DisplayOptionsBuilder enableCache(boolean enabled) {
        return cacheEnabled(enabled);
    }

    public DisplayOptionsBuilder resetViewBeforeLoading(boolean reset) {
        this.resetViewBeforeLoading = reset;
        return this;
    }

    public DisplayOptionsBuilder considerExifParams(boolean considerExif) {
        this.considerExif = considerExif;
        return this;
    }

    public DisplayOptionsBuilder considerExif() {
        return considerExifParams(true);
    }

    public DisplayOptionsBuilder bitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
        return this;
    }

    public DisplayOptionsBuilder imageScaleType(ImageScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public DisplayOptionsBuilder scaleType(ImageScaleType scaleType) {
        return imageScaleType(scaleType);
    }

    public DisplayOptions build() {
        return new DisplayOptions(this);
    }
}
