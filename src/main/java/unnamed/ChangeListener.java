package unnamed;

/**
 * The chat list that ChatDataManager keeps (listener) to hear when its cached entries changed.
 */
public interface ChangeListener {
    void notifyDataChanged();

    /** The stale-entry sweep calls the change by this name. */
    default void notifyChanged() { notifyDataChanged(); }
}
