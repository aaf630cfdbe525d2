package unnamed;

/**
 * A bus of requests (R) for items keyed by K. Its matcher (M) tells which request a finished item
 * answers; its background work runs through DelegatingTask.
 */
public abstract class BaseBus<R, K, M extends PairFilter> {

    private M matcher;

    protected final void setMatcher(M matcher) {
        this.matcher = matcher;
    }

    /** The work DelegatingTask runs off the main thread; a bus with such work overrides it. */
    protected void runInBackground(Object... params) {
    }
}
