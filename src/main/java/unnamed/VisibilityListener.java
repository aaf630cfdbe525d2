/*
 * Single-method callback with one no-argument onVisible hook and nothing else.
 */
package unnamed;

public interface VisibilityListener {
    void onVisible();
}
