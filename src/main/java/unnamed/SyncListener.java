package unnamed;

/**
 * Told about ChatDataManager's chat synchronisation.
 */
public interface SyncListener {
}
