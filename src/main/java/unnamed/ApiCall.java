package unnamed;

/**
 * An API request as the request helpers and screens see it: an HttpRequest sent with JSON bodies
 * (type 1, retry count 1 means JSON in HttpTransactionManager).
 */
public class ApiCall extends HttpRequest {

    public ApiCall(int type, String method, String url, String cookie, int requestType, String[] params,
                   RequestCallback callback, RequestProcessor processor, Object tag, int retryCount) {
        super(type, method, url, cookie, requestType, params, callback, processor, tag, retryCount);
    }
}
