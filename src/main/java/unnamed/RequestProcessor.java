package unnamed;

/**
 * Lets implementations decide the response for a request.
 */
public interface RequestProcessor {
    /**
     * @param rh the request
     * @return Decided response
     */
    Response2 handleServerResponse(HttpRequest2 rh);
}
