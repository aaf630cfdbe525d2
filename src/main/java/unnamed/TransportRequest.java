package unnamed;

/**
 * An API request for a project's status list, built the same way as ApiRequest.
 */
public class TransportRequest extends ApiRequest {

    public TransportRequest(int type, String method, String url, String cookie, int requestType, String[] params,
                            RequestCallback callback, RequestProcessor processor, Object tag, int retryCount) {
        super(type, method, url, cookie, requestType, params, callback, processor, tag, retryCount);
    }
}
