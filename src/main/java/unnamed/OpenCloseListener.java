/*
 * Callback contract with three no-argument hooks: open, close and cancelled.
 */
package unnamed;

public interface OpenCloseListener {
    void onOpen();
    void onClose();
    void onCancelled();
}
