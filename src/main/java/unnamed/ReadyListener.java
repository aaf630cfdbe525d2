/*
 * Single-method callback with one no-argument hook, onReadyNow, and nothing else.
 */
package unnamed;

public interface ReadyListener {
    void onReadyNow();
}
