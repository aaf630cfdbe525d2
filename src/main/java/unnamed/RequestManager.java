package unnamed;

/**
 * The request queues (TransactionQManager) under the name the request helpers and screens use,
 * with the names they use for queueing a request and starting or stopping a download.
 */
public class RequestManager extends TransactionQManager {

    private static RequestManager manager;

    public static RequestManager getInstance() {
        if (manager == null)
            manager = new RequestManager();
        return manager;
    }

    /** Queues a request behind the ones already waiting. */
    public final void submit(HttpRequest request) {
        addToSecondaryQueue(request);
    }

    public final void startDownload(HttpRequest request, Object target) {
        addDownloadAttachment(request, target);
    }

    /** Queues the download of a contact card; the attachment rides on the queued request. */
    public final void addVcardAttachment(VcardRequest request, Attachment attachment) {
        addDownloadAttachment(request, attachment);
    }

    public static void cancelDownload(HttpRequest request) {
        cancelDownloadRequest(request);
    }

    /** Drops processor from the requests still queued, so their answers no longer reach it. */
    public final void removeProcessor(RequestProcessor processor) {
        if (queues == null)
            return;
        for (ModelQueue queue : queues) {
            synchronized (queue.lock) {
                for (RequestEnvelope model : queue.items) {
                    if (model.httpRequest != null && model.httpRequest.interceptor == processor)
                        model.httpRequest.interceptor = null;
                }
            }
        }
    }
}
