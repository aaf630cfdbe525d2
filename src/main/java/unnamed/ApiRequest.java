package unnamed;

/**
 * The request the helpers build for each API call: method, URL, session cookie, request code,
 * positional body parameters, the callback that handles the answer (the app's engageComm), the
 * screen it reports to, and a tag handed back with the answer.
 */
public class ApiRequest extends ApiCall {

    public ApiRequest(int type, String method, String url, String cookie, int requestType, String[] params,
                      RequestCallback callback, RequestProcessor processor, Object tag, int retryCount) {
        super(type, method, url, cookie, requestType, params, callback, processor, tag, retryCount);
    }

    /** A JSON request over HTTPS that reports to the screen as well as to the callback. */
    public ApiRequest(String method, String url, String cookie, int requestType, String[] params,
                      RequestCallback callback, RequestProcessor processor, Object tag) {
        this(1, method, url, cookie, requestType, params, callback, processor, tag, 1);
    }

    /** A JSON request over HTTPS whose answer goes to the callback only. */
    public ApiRequest(String method, String url, String cookie, int requestType, String[] params,
                      RequestCallback callback, Object tag) {
        this(1, method, url, cookie, requestType, params, callback, null, tag, 1);
    }
}
