package unnamed;

/**
 * An API request sent from the feed details screen, built the same way as ApiRequest.
 */
public class NetworkRequest extends ApiRequest {

    public NetworkRequest(int type, String method, String url, String cookie, int requestType, String[] params,
                          RequestCallback callback, RequestProcessor processor, Object tag, int retryCount) {
        super(type, method, url, cookie, requestType, params, callback, processor, tag, retryCount);
    }
}
