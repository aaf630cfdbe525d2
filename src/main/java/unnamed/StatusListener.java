package unnamed;

/**
 * Kept by ChatDataManager for the screen that registers it; ChatDataManager calls none of its
 * methods.
 */
public interface StatusListener {
}
