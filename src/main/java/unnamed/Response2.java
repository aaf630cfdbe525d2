package unnamed;

import java.util.HashMap;

// These store the response of an HttpRequest2.
public final class Response2 {
    public String body;
    public HashMap<String, Object> headers;

    public boolean failed;
    public boolean fromCache;
    public String errorMessage;
    /** Set by a screen that has already handled this response, so later handlers skip it. */
    public boolean consumed;

    public Response2() {
        body = "";
        headers = new HashMap<String, Object>();

    }

}
