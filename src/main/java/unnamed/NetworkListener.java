/*
 * Callback contract with three no-argument hooks: network change, wait start and wait end.
 */
package unnamed;

public interface NetworkListener {
    void onNetworkChange();
    void onWaitStart();
    void onWaitEnd();
}
