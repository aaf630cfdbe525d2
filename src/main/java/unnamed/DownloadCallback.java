package unnamed;

/**
 * A screen or adapter that takes the answers of a file download it queued (VcardRequest and the
 * other TypedRequests): the download queue's load callbacks, under the name the screens use.
 */
public interface DownloadCallback extends LoadCallback {
}
