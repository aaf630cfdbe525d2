/*
 * Matches a thumbnail request to a string item when the item equals the request's key; a null item
 * or null request never matches.
 */
package unnamed;

/**
 * Matcher for thumbnails.
 */
final class ThumbnailMatcher implements PairFilter {
    final ThumbnailBus bus;

    ThumbnailMatcher(final ThumbnailBus bus) {
        this.bus = bus;

    }

    @Override
    public final boolean test(Object req, Object item) {
        return matchesKey((ThumbnailRequest) req, (String) item);
    }

    private static boolean matchesKey(ThumbnailRequest r, String key) {
        return key != null && r != null && key.equals(r.getKey());
    }

}
