/*
 * Describes one HTTP request and carries its outcome. Each instance gets a process-wide sequential
 * id, a URL adjusted for its type, the request data, a callback, an optional interceptor and a
 * fresh Response2 to fill in. Equality depends on the id alone.
 */
package unnamed;

public class HttpRequest2 {

    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_UPDATE = "UPDATE";
    public static final String METHOD_DELETE = "DELETE";
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_MULTIPART = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    private static String HTTP_PREFIX = "http://";
    private static String HTTPS_PREFIX = "https://";
    /**
     * Next id to hand out; every constructor path reads it and then increments it, so the first
     * request gets 0.
     */
    public static int idCounter;
    public int type = TYPE_PLAIN;
    public String method;
    public String resolvedUrl;
    public String[] params;
    public String bodyText;
    public int requestCode;
    public int requestType;
    public RequestCallback callback;
    public RequestProcessor interceptor;
    public Object tag;
    public Response2 response;
    public int id;
    /**
     * Stays 1 unless a constructor taking retryCount sets it.
     */
    public int retryCount = 1;
    public boolean cancelable;

    /**
     * Constructor suitable for HTTP requests
     */

    private HttpRequest2(int type, String method, String resolvedUrl, String bodyText, int requestCode,
                         String[] params, RequestCallback callback, Object tag) {
        String newUrl = resolvedUrl;
        try {
            if (type == TYPE_MULTIPART) {
                newUrl = newUrl.replace(HTTP_PREFIX, HTTPS_PREFIX);
            } else {
                newUrl = resolvedUrl;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        this.id = idCounter++;
        this.type = type;
        this.method = method;
        this.resolvedUrl = newUrl;
        this.bodyText = bodyText;
        this.requestCode = requestCode;
        // requestType receives the same value as requestCode.
        this.requestType = requestCode;
        this.params = params;
        this.callback = callback;
        this.tag = tag;
        this.response = new Response2();
    }

    private HttpRequest2(int requestCode, String[] multipartInfo) {
        // The multipart-info constructors pass type -1, which is neither TYPE_PLAIN nor
        // TYPE_MULTIPART, with no method, an empty URL and no callback.
        this(-1, null, "", null, requestCode, multipartInfo, null, null);
    }

    public HttpRequest2(int requestCode, String[] multipartInfo, Object tag) {
        this(-1, null, "", null, requestCode, multipartInfo, null, tag);
    }

    public HttpRequest2(int type, String method, String resolvedUrl, String bodyText, int requestCode,
                        String[] params, RequestCallback callback, Object tag, int retryCount) {
        this(type, method, resolvedUrl, bodyText, requestCode, params, callback, tag);
        this.retryCount = retryCount;
    }


    public HttpRequest2(int type, String method, String resolvedUrl, String bodyText, int requestCode,
                        String[] params, RequestCallback callback, RequestProcessor interceptor,
                        Object tag, int retryCount) {
        this(type, method, resolvedUrl, bodyText, requestCode, params, callback, tag);
        this.retryCount = retryCount;
        this.interceptor = interceptor;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only ids, and the argument is cast to HttpRequest2 without a type check.
        return this.id == ((HttpRequest2) obj).id;
    }

}
