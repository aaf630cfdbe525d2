/*
 * A bus of thumbnail requests keyed by strings, whose matcher pairs a request with an item when
 * the keys are equal.
 */
package unnamed;

/**
 * Implementation for handling thumbnails
 */
public final class ThumbnailBus extends BaseBus<ThumbnailRequest, String, ThumbnailMatcher> {
    private static final String TAG = "ThumbnailBus";

    public ThumbnailBus() {
        super();
        setMatcher(new ThumbnailMatcher(this));
    }

    private static ThumbnailRequest createRequest(String key) {
        return new ThumbnailRequest(key);
    }
}
