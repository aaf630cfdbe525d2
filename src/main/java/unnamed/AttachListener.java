/*
 * Callback contract with two no-argument hooks, one for attach and one for detach.
 */
package unnamed;

public interface AttachListener {
    void onAttach();
    void onDetach();
}
