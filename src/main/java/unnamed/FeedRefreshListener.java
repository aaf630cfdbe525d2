package unnamed;

/**
 * A screen whose feed rows an adapter refreshes (FeedListAdapter2's event listener). The adapter
 * only keeps the screen under this type.
 */
public interface FeedRefreshListener {
}
