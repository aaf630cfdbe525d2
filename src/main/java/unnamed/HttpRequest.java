package unnamed;

public class HttpRequest extends HttpRequest2 {
    public EntryListener handler;

    /**
     * The processor is stored as interceptor only after the base constructor has run.
     */
    public HttpRequest(String str, String str2, String str3, int i, String[] strArr, RequestCallback requestCallback, RequestProcessor requestProcessor, Object obj) {
        super(1, str, str2, str3, i, strArr, requestCallback, obj, 1);
        this.interceptor = requestProcessor;
    }

    public HttpRequest(String str, String str2, String str3, int i, String[] strArr, RequestCallback requestCallback, Object obj) {
        super(1, str, str2, str3, i, strArr, requestCallback, obj, 1);
    }

    /**
     * Passes -1 and a null callback to the base request. Results go to the listener kept in
     * handler instead.
     */
    public HttpRequest(String str, String str2, String str3, int i, String[] strArr, EntryListener entryListener, Object obj) {
        super(-1, str, str2, str3, i, strArr, null, obj, 1);
        this.handler = entryListener;
    }

    public HttpRequest(int i, String str, String str2, String str3, int i2, String[] strArr, RequestCallback requestCallback, RequestProcessor requestProcessor, Object obj, int i3) {
        super(i, str, str2, str3, i2, strArr, requestCallback, requestProcessor, obj, i3);
    }

    /**
     * Uses the fixed code 107 and no processor.
     */
    public HttpRequest(String str, String str2, String str3, String[] strArr, RequestCallback requestCallback) {
        super(1, str, str2, str3, 107, strArr, requestCallback, null, 1);
    }

    public HttpRequest(int i, String[] strArr, Object obj) {
        super(i, strArr, obj);
    }

    @Override
    public String toString() {
        // Prefers the tag's text and falls back to the hash code. The printed labels differ from
        // the fields: requestType shows size and CacheModified shows interceptor.
        if (this.tag != null) {
            return this.tag.toString() + " , requestType:--" + this.size + ": CacheModified--" + this.interceptor + ": HttpListner--" + this.callback;
        }
        return "trans--" + hashCode() + " , requestType:--" + this.size + ": CacheModified--" + this.interceptor + ": HttpListner--" + this.callback;
    }
}
