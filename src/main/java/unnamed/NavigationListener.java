/*
 * Callback contract with two no-argument hooks, one for previous and one for next.
 */
package unnamed;

public interface NavigationListener {
    void onPrevious();
    void onNext();
}
