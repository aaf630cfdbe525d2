package unnamed;

/**
 * The state ChatDataManager keeps of its chat synchronisation.
 */
public final class SyncState {
}
