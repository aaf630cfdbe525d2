/*
 * Single-method callback with one no-argument hook, onRefreshAll, and nothing else.
 */
package unnamed;

public interface RefreshListener {
    void onRefreshAll();
}
