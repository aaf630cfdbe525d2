/*
 * Callback pair, one method for a started event and one for a stopped event.
 */
package unnamed;

public interface LifecycleListener {
    void onStarted();

    void onStopped();
}
