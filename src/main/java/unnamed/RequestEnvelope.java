/*
 * Wraps either an HttpRequest or a Node with a status code, a cancelled flag, a free payload and a
 * serial number.
 */
package unnamed;

public final class RequestEnvelope {
    public static final int NO_STATUS = -1;
    public static final int STATUS_OK = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_FAILED = 4;
    HttpRequest httpRequest;
    Node message;
    public Object payload;
    /**
     * Starts at NO_STATUS until a caller sets one of the STATUS_ codes.
     */
    public int status = -1;
    public boolean cancelled = false;
    /**
     * Taken from the shared counter as each envelope is created: the first gets 0, the next 1, and
     * so on.
     */
    public int serial = idCounter++;
    public static int idCounter = 0;
    public static final int KIND_REQUEST = 1;
    public static final int KIND_MESSAGE = 2;
    public static final int KIND_NODE = 3;

    private void setHttpRequest(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    public final HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public final Node getMessage() {
        return message;
    }

    /**
     * Same as the one-argument form; the byte is ignored.
     */
    public RequestEnvelope(HttpRequest httpRequest, byte b) {
        this.httpRequest = httpRequest;
        this.message = null;
    }

    public RequestEnvelope(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
        this.message = null;
    }

    public RequestEnvelope(Node node) {
        this.message = node;
        this.httpRequest = null;
    }

    @Override
    public final String toString() {
        // Needs one of the two wrapped values to be non-null.
        return httpRequest != null ? httpRequest.toString() : message.toString();
    }
}
