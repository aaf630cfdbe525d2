/*
 * Single-method callback with one no-argument onTick hook and nothing else.
 */
package unnamed;

public interface TickListener {
    void onTick();
}
