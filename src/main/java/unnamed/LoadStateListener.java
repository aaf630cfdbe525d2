/*
 * Callback contract with three no-argument hooks: start load, stop load and reset.
 */
package unnamed;

public interface LoadStateListener {
    void onStartLoad();
    void onStopLoad();
    void onReset();
}
