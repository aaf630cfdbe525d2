/*
 * Single-method callback with one no-argument hook, onEndAll, and nothing else.
 */
package unnamed;

public interface EndListener {
    void onEndAll();
}
