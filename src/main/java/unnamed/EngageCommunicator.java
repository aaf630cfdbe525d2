package unnamed;

/**
 * The app's request callback (ChatDataManager.engageComm) under the name the share screens hold
 * it by.
 */
public interface EngageCommunicator extends RequestCallback {
}
