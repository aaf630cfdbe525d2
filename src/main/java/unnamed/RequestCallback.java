/*
 * Receives a finished HttpRequest2, whose response field holds the result.
 */
package unnamed;

public interface RequestCallback {
    void onRequestFinished(HttpRequest2 rh);
}
