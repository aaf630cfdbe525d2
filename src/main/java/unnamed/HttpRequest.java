/*
 * Convenience constructors over HttpRequest2 that fill in its leading type and trailing count
 * arguments, plus a handler slot for EntryListener callers and a toString for logging.
 */
package unnamed;

public class HttpRequest extends HttpRequest2 {
    /**
     * Set only by the EntryListener constructor; null otherwise.
     */
    public EntryListener handler;

    /**
     * Type 1 and count 1; the processor is stored in interceptor after the parent constructor
     * returns.
     */
    public HttpRequest(String method, String resolvedUrl, String bodyText, int requestCode, String[] params, RequestCallback requestCallback, RequestProcessor requestProcessor, Object tag) {
        super(1, method, resolvedUrl, bodyText, requestCode, params, requestCallback, tag, 1);
        this.interceptor = requestProcessor;
    }

    public HttpRequest(String method, String resolvedUrl, String bodyText, int requestCode, String[] params, RequestCallback requestCallback, Object tag) {
        super(1, method, resolvedUrl, bodyText, requestCode, params, requestCallback, tag, 1);
    }

    /**
     * Type -1 with a null RequestCallback; the EntryListener goes to handler instead.
     */
    public HttpRequest(String method, String resolvedUrl, String bodyText, int requestCode, String[] params, EntryListener entryListener, Object tag) {
        super(-1, method, resolvedUrl, bodyText, requestCode, params, null, tag, 1);
        this.handler = entryListener;
    }

    /**
     * Passes every argument, processor included, straight to the parent.
     */
    public HttpRequest(int type, String method, String resolvedUrl, String bodyText, int requestCode, String[] params, RequestCallback requestCallback, RequestProcessor requestProcessor, Object tag, int retryCount) {
        super(type, method, resolvedUrl, bodyText, requestCode, params, requestCallback, requestProcessor, tag, retryCount);
    }

    /**
     * Fixed request code 107, type 1, count 1 and no tag.
     */
    public HttpRequest(String method, String resolvedUrl, String bodyText, String[] params, RequestCallback requestCallback) {
        super(1, method, resolvedUrl, bodyText, 107, params, requestCallback, null, 1);
    }

    /**
     * Uses the parent's three-argument form, on which ListRequest and TypedRequest build.
     */
    public HttpRequest(int requestCode, String[] multipartInfo, Object tag) {
        super(requestCode, multipartInfo, tag);
    }

    @Override
    public String toString() {
        // Prefers the tag's text and falls back to the hash code. The printed labels differ from
        // the fields: requestType shows requestCode and CacheModified shows interceptor.
        if (this.tag != null) {
            return this.tag.toString() + " , requestType:--" + this.requestCode + ": CacheModified--" + this.interceptor + ": HttpListner--" + this.callback;
        }
        return "trans--" + hashCode() + " , requestType:--" + this.requestCode + ": CacheModified--" + this.interceptor + ": HttpListner--" + this.callback;
    }
}
