/*
 * Callback contract with two no-argument hooks, one for show and one for dismiss.
 */
package unnamed;

public interface ShowListener {
    void onShow();
    void onDismiss();
}
