/*
 * Checked exception built from a message string alone, with no cause.
 */
package unnamed;

public final class RequestException extends Exception {
    public RequestException(String msg) {
        super(msg);
    }
}
